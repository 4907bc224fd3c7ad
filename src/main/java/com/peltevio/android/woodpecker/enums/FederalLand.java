/*
 * States and regions of Germany, Austria, Switzerland and the Czech Republic, grouped by country
 * in declaration order, each with a display label. NONE, labelled "-", is the value for no region,
 * and Woodpile.getFederalLand returns it when none is stored.
 */
package com.peltevio.android.woodpecker.enums;

public enum FederalLand {

    NONE("-"),
    // Deutschland
    SH("Schleswig-Holstein"), HH("Hansestadt Hamburg"), NI("Niedersachsen"), HB("Hansestadt Bremen"), NW("Nordrhein-Westfalen"), HE("Hessen"), RP("Rheinland-Pfalz"), BW("Baden-Württemberg"), BY("Bayern"), SL("Saarland"), BE( "Berlin"), BB("Brandenburg"), MV(
            "Mecklenburg-Vorpommern"), SN("Sachsen"), ST("Sachsen-Anhalt"), TH("Thüringen"),
    // Österreich 
    B("Burgenland"), K("Kärnten"), NO("Niederösterreich"), OO("Oberösterreich"), S("Salzburg"), SK("Steiermark"), T("Tirol"), V("Vorarlberg"), W("Wien"),
    //Schweiz
    AG("Aargau"), AR("Appenzell Ausserrhoden"), AI("Appenzell Innerrhoden"), BL("Basel-Landschaft"), BS("Basel-Stadt"), BN("Bern"), FR("Freiburg"), GE("Genf"), GL("Glarus"), GR("Graubünden"), JU("Jura"), LU("Luzern"), NE("Neuenburg"), NA("Nidwalden"), OW("Obwalden"), SF(
            "Schaffhausen"), SZ("Schwyz"), SO("Solothurn"), SG("St. Gallen"), TI("Tessin"), TG("Thurgau"), UR("Uri"), VD("Waadt"), VS("Wallis"), ZG("Zug"), ZH("Zürich"),
    //Tschechien
    KB("Karlsbad"), PI("Pilsen"), NB("Nordböhmen"), MB("Mittelböhmen"), SB("Südböhmen"), PR("Prag"), LC("Liberec"), HK("Hradec-Kralove"), PU("Pardubice"), VY("Vyso&#x10d;ina"), SM("Südmähren"), OL("Olmütz"), ZL("Zlin"), MS("Mähren-Schlesien");

    private final String _value;

    /**
     * Every constant passes a label, so this name fallback is unused.
     */
    FederalLand() {
        this._value = this.name();
    }

    FederalLand(final String value) {
        this._value = value;
    }

    /**
     * Matches only the labels, not the constant names: "Bayern" gives BY but "BY" gives NONE. Null
     * and any unknown text also give NONE, since equals on a label never matches null.
     */
    public static FederalLand fromValue(final String v) {
        for (final FederalLand c : FederalLand.values()) {
            if (c._value.equals(v)) {
                return c;
            }
        }
        return FederalLand.NONE;
    }

    public String getDisplayName() {
        return this._value;
    }

    public String value() {
        return this._value;
    }
}
