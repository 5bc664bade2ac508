// Stand-in for JReport's jet.api.UDSColumnInfo: the columns of a user data source, as stored in a catalog.
package jet.api;

import java.util.ArrayList;
import java.util.List;

public class UDSColumnInfo {

    /** One column: name, position, SQL type, type name, precision, length, scale, radix, nullable, remarks. */
    private final List columns = new ArrayList();

    public UDSColumnInfo() {
    }

    public UDSColumnInfo(String name, int position, int sqlType, String typeName, int precision, int length,
                         int scale, int radix, int nullable, String remarks) {
        add(name, position, sqlType, typeName, precision, length, scale, radix, nullable, remarks);
    }

    public void add(String name, int position, int sqlType, String typeName, int precision, int length,
                    int scale, int radix, int nullable, String remarks) {
        columns.add(new Object[] {name, new Integer(position), new Integer(sqlType), typeName, new Integer(precision),
                                  new Integer(length), new Integer(scale), new Integer(radix), new Integer(nullable),
                                  remarks});
    }

    /** The column names in position order. */
    String[] getNames() {
        String[] names = new String[columns.size()];
        for (int i = 0; i < names.length; i++) {
            Object[] c = (Object[]) columns.get(i);
            int pos = ((Integer) c[1]).intValue();
            names[pos >= 1 && pos <= names.length ? pos - 1 : i] = (String) c[0];
        }
        return names;
    }
}
