/*
 * Formats a Float for display by cutting its decimal string, not by rounding.
 */
package edu.lannerel.utils;

public class FloatToString {
    /**
     * Keeps at most two decimals and drops a zero fraction: 3.14159 gives 3.14, 2.999 gives 2.99,
     * 2.5 stays 2.5, and 5.0 and 1.001 give 5 and 1.
     */
    public static  String GetData(Float fVal) {
        String sVal = ""+fVal;
        try {
            String sRemainig = sVal.substring(sVal.indexOf("."), sVal.length());
            if(sRemainig.length() >= 3) {
                if (!sRemainig.substring(0, 3).equals(".00"))
                    sVal = sVal.substring(0, sVal.indexOf(".") + 3);
                else
                    sVal = sVal.substring(0, sVal.indexOf("."));

            }else if(sRemainig.length() <= 2) {
                if (!sRemainig.equals(".0"))
                    sVal = sVal.substring(0, sVal.indexOf(".") + 2);
                else
                    sVal = sVal.substring(0, sVal.indexOf("."));
            }
        }catch (Exception ee){
            // A null Float becomes "null". It has no dot, so substring throws and "null" is
            // returned.
            sVal = ""+fVal;
        }
        return sVal;
    }

    /**
     * Cuts everything from the dot onward: 3.7 gives 3 and -3.7 gives -3.
     */
    public static  String RemoveAfterDot(Float fVal) {
        String sVal = ""+fVal;
        try {
            sVal = sVal.substring(0, sVal.indexOf("."));
        }catch (Exception ee){
            sVal = ""+fVal;
        }
        return sVal;
    }

}
