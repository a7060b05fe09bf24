// Stand-in for Minecraft's Formatting.
package net.minecraft;

public enum class_124 {
    field_1054('e'), field_1058('1'), field_1060('a'), field_1061('c'), field_1062('3'), field_1063('8'),
    field_1064('5'), field_1065('6'), field_1068('f'), field_1070('r'), field_1075('b'), field_1076('d'),
    field_1077('2'), field_1078('9'), field_1079('4'), field_1080('7');

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
