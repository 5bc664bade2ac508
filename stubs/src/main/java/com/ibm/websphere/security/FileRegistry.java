// Stand-in for the user registry of an IBM WebSphere server set up with a file-based custom registry (the form of
// WebSphere's sample file registry): users and groups are read from the files named by the system properties
// usersFile (lines name:password:uid:groups:displayName) and groupsFile (lines name:gid:users:displayName).
// Without the files the registry is empty.
package com.ibm.websphere.security;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileRegistry implements UserRegistry {

    /** name -> fields of the line */
    private final Map users = new LinkedHashMap();
    private final Map groups = new LinkedHashMap();

    public FileRegistry() throws IOException {
        read(System.getProperty("usersFile"), users);
        read(System.getProperty("groupsFile"), groups);
    }

    private static void read(String file, Map into) throws IOException {
        if (file == null)
            return;
        BufferedReader r = new BufferedReader(new FileReader(file));
        try {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                String[] f = line.split(":", -1);
                into.put(f[0], f);
            }
        } finally {
            r.close();
        }
    }

    private static Result search(Map names, String pattern, int limit) {
        String regex = pattern.replaceAll("([\\\\.\\[\\]{}()+?^$|])", "\\\\$1").replace("*", ".*");
        List found = new ArrayList();
        Result result = new Result();
        for (Iterator i = names.keySet().iterator(); i.hasNext(); ) {
            String n = (String) i.next();
            if (!n.matches(regex))
                continue;
            if (limit > 0 && found.size() == limit) {
                result.setHasMoreEntries();
                break;
            }
            found.add(n);
        }
        result.setList(found);
        return result;
    }

    public Result getUsers(String pattern, int limit) {
        return search(users, pattern, limit);
    }

    public Result getGroups(String pattern, int limit) {
        return search(groups, pattern, limit);
    }

    private static String field(Map m, String name, int index, String what) throws RegistryException {
        String[] f = (String[]) m.get(name);
        if (f == null)
            throw new RegistryException("no " + what + " " + name);
        return f.length > index && f[index].length() > 0 ? f[index] : name;
    }

    public String getUserDisplayName(String user) throws RegistryException {
        return field(users, user, 4, "user");
    }

    public String getGroupDisplayName(String group) throws RegistryException {
        return field(groups, group, 3, "group");
    }

    /** The groups of a user: those its own line names and those whose line lists it. */
    public List getGroupsForUser(String user) throws RegistryException {
        List l = new ArrayList();
        String own = field(users, user, 3, "user");
        if (!own.equals(user) && own.length() > 0)
            l.addAll(Arrays.asList(own.split(",")));
        for (Iterator i = groups.values().iterator(); i.hasNext(); ) {
            String[] g = (String[]) i.next();
            if (g.length > 2 && Arrays.asList(g[2].split(",")).contains(user) && !l.contains(g[0]))
                l.add(g[0]);
        }
        return l;
    }

    /** A registry question about an unknown user or group. */
    public static class RegistryException extends java.rmi.RemoteException {
        /**
         * An unknown user or group gives this RemoteException here; WebSphere's registries throw
         * EntryNotFoundException.
         */
        public RegistryException(String message) {
            super(message);
        }
    }
}
