// Stand-in for Systinet WASP's org.idoox.security.jaas.NamePasswordCredential: a user name and password kept in a subject's
// private credentials; clean() wipes them.
package org.idoox.security.jaas;

public class NamePasswordCredential {

    private String name;
    private char[] password;

    public NamePasswordCredential(String name, String password) {
        this.name = name;
        this.password = password == null ? null : password.toCharArray();
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password == null ? null : new String(password);
    }

    public void clean() {
        if (password != null)
            java.util.Arrays.fill(password, '\0');
        password = null;
        name = null;
    }
}
