// Stand-in for JReport's jet.api.GroupInfo: what a report group groups by (a column and its grouping option) and how it sorts.
package jet.api;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {

    final String column;
    final int option;
    final List sorts = new ArrayList();

    public GroupInfo(String column, int option) {
        this.column = column;
        this.option = option;
    }

    public void addSortInfo(SortInfo sort) {
        sorts.add(sort);
    }
}
