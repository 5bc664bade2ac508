// Stand-in for JReport's jet.api.DesignerUserInfo: the licensed user name and key a designer session runs under.
package jet.api;

public class DesignerUserInfo {

    private final String user;
    private final String key;

    public DesignerUserInfo(String user, String key) {
        this.user = user;
        this.key = key;
    }

    public String getUser() {
        return user;
    }

    public String getKey() {
        return key;
    }
}
