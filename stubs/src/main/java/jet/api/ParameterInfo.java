// Stand-in for JReport's jet.api.ParameterInfo: a report parameter of a catalog (name, type, prompt, default values, limits).
package jet.api;

public class ParameterInfo {

    private final String name;
    private final String type;
    private final String prompt;
    private final String[] defaultValues;
    private final String[] limits;

    ParameterInfo(String name, String type, String prompt, String[] defaultValues, String lowLimit, String highLimit) {
        this.name = name;
        this.type = type;
        this.prompt = prompt;
        this.defaultValues = defaultValues;
        this.limits = new String[] {lowLimit, highLimit};
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPrompt() {
        return prompt;
    }

    public String[] getDefaultValues() {
        return defaultValues;
    }

    /** Limit 0 is the lowest value accepted, 1 the highest; null where there is none. */
    public String getLimit(int which) {
        return limits[which];
    }
}
