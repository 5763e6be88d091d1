package name.belvilia.andutil.util;

/**
 * Country code constants. Only the United States code is defined.
 */
public class CountryUtil {

    /**
     * country code for United States
     */
    private static final String US_COUNTRY_CODE = "US";

}
