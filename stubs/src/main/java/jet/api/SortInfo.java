// Stand-in for JReport's jet.api.SortInfo: sorting of a report group by a column (order 0 ascending, 1 descending).
package jet.api;

public class SortInfo {

    final String column;
    final int order;

    public SortInfo(String column, int order) {
        this.column = column;
        this.order = order;
    }
}
