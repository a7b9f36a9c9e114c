/*
 * Holds a mutable product selector and builds crash-report upload URLs from it. setProductId
 * stores the enum's number in the shared static PRODUCT_ID, which isCNVersion, isPadVersion and
 * all four URL getters read. Callers must therefore call setProductId before the getters unless
 * the default value 1 (CN) is wanted. Each getter chooses a host from the isinside flag: a fixed
 * IP per region when true, the domain name when false. It then appends the region's language and
 * the report type, and returns null for any id outside 1 to 4.
 */
package com.alterel.base.crash.util.system;

public class ConflictCommons {
    /**
     * Non-final default of 1, matching PRODUCT_ID_CN; every query method and getter below reads
     * this one shared value.
     */
    public static int PRODUCT_ID = 1;
    public final static int PRODUCT_ID_CN = 1;
    public final static int PRODUCT_ID_OU = 2;
    public final static int PRODUCT_ID_CN_PAD = 3;
    public final static int PRODUCT_ID_OU_PAD = 4;

    /**
     * Inserted verbatim as the app_name query value in every built URL.
     */
    static String PKG_NAME="com.example.launcher";

    private static String baseUrl = "crash.example";
    /**
     * Host used when isinside is true for CN and CN_PAD; ip_ou plays the same role for OU and
     * OU_PAD.
     */
    private static String ip_cn = "203.0.113.10";
    private static String ip_ou = "203.0.113.20";
    /**
     * Prefix of every URL built below; LAUNCHER_CRASH_REPORT_URL is a fixed string and is not
     * built from these fields.
     */
    private static String protocal = "https://";
   
    /* this is interface of crash report*/
    public static final String LAUNCHER_CRASH_REPORT_URL = "https://crash.example/api/index";
    
    /**
     * A null id throws NullPointerException at id.intValue(), leaving PRODUCT_ID unchanged.
     */
    static public void setProductId(ProductId id){
    	PRODUCT_ID = id.intValue();
    }
    
    /**
     * CN_PAD counts as CN here and also as pad in isPadVersion.
     */
    static public boolean isCNVersion(){
    	return (PRODUCT_ID == PRODUCT_ID_CN || PRODUCT_ID == PRODUCT_ID_CN_PAD);
    }
    
    static public boolean isPadVersion() {
        return PRODUCT_ID == PRODUCT_ID_OU_PAD || PRODUCT_ID == PRODUCT_ID_CN_PAD;
    }
    
    static public String getPostCrashLogUrl(boolean isinside) {
        String postUrl = null;
        switch (PRODUCT_ID) {
            case PRODUCT_ID_CN:
                postUrl = protocal + (isinside ? ip_cn: baseUrl)+ "/" + "common_dump.php" +"?app_name=" + PKG_NAME + "&lang=" + "cn" + "&type=" + "dump";
                break;
            case PRODUCT_ID_OU:
                postUrl = protocal + (isinside ? ip_ou: baseUrl)+ "/" + "common_dump.php" +"?app_name=" +PKG_NAME + "&lang=" + "en" + "&type=" + "dump";
                break;
            case PRODUCT_ID_CN_PAD:
                postUrl = protocal + (isinside ? ip_cn: baseUrl)+ "/" + "common_dump.php" +"?app_name=" + PKG_NAME + "&lang=" + "cn" + "&type=" + "dump";
                break;
            case PRODUCT_ID_OU_PAD:
                postUrl = protocal + (isinside ? ip_ou: baseUrl)+ "/" + "common_dump.php" +"?app_name=" + PKG_NAME + "&lang=" + "en" + "&type=" + "dump";
                break;
            // An id outside 1 to 4 leaves postUrl null, so callers must handle a null return.
            default:
                break;
        }
        
        return postUrl;
    }   
    
    

    /**
     * Produces exactly the same URLs as getPostCrashLogUrl, with type=dump.
     */
    static public String getPostMiniDumpUrl(boolean isinside) {
        String postUrl = null;
        switch (PRODUCT_ID) {
            case PRODUCT_ID_CN:
                postUrl = protocal + (isinside ? ip_cn: baseUrl)+ "/" + "common_dump.php" +"?app_name=" + PKG_NAME + "&lang=" + "cn" + "&type=" + "dump";
                break;
            case PRODUCT_ID_OU:
                postUrl = protocal + (isinside ? ip_ou: baseUrl)+ "/" + "common_dump.php" +"?app_name=" +PKG_NAME + "&lang=" + "en" + "&type=" + "dump";
                break;
            case PRODUCT_ID_CN_PAD:
                postUrl = protocal + (isinside ? ip_cn: baseUrl)+ "/" + "common_dump.php" +"?app_name=" + PKG_NAME + "&lang=" + "cn" + "&type=" + "dump";
                break;
            case PRODUCT_ID_OU_PAD:
                postUrl = protocal + (isinside ? ip_ou: baseUrl)+ "/" + "common_dump.php" +"?app_name=" + PKG_NAME + "&lang=" + "en" + "&type=" + "dump";
                break;
            default:
                break;
        }
        
        return postUrl;
    }   
    
    static public String getPostANRDumpUrl(boolean isinside) {
        String postUrl = null;
        switch (PRODUCT_ID) {
            case PRODUCT_ID_CN:
                postUrl = protocal + (isinside ? ip_cn: baseUrl)+ "/" + "common_dump.php" +"?app_name=" + PKG_NAME + "&lang=" + "cn" + "&type=" + "anr";
                break;
            case PRODUCT_ID_OU:
                postUrl = protocal + (isinside ? ip_ou: baseUrl)+ "/" + "common_dump.php" +"?app_name=" +PKG_NAME + "&lang=" + "en" + "&type=" + "anr";
                break;
            case PRODUCT_ID_CN_PAD:
                postUrl = protocal + (isinside ? ip_cn: baseUrl)+ "/" + "common_dump.php" +"?app_name=" + PKG_NAME + "&lang=" + "cn" + "&type=" + "anr";
                break;
            case PRODUCT_ID_OU_PAD:
                postUrl = protocal + (isinside ? ip_ou: baseUrl)+ "/" + "common_dump.php" +"?app_name=" + PKG_NAME + "&lang=" + "en" + "&type=" + "anr";
                break;
            default:
                break;
        }
        
        return postUrl;
    }   
    
    /**
     * Produces exactly the same URLs as getPostANRDumpUrl.
     */
    static public String getPostAppAnrLogUrl(boolean isinside) {
        String postUrl = null;
        switch (PRODUCT_ID) {
            case PRODUCT_ID_CN:
                postUrl = protocal + (isinside ? ip_cn: baseUrl)+ "/" + "common_dump.php" +"?app_name=" + PKG_NAME + "&lang=" + "cn" + "&type=" + "anr";
                break;
            case PRODUCT_ID_OU:
                postUrl = protocal + (isinside ? ip_ou: baseUrl)+ "/" + "common_dump.php" +"?app_name=" +PKG_NAME + "&lang=" + "en" + "&type=" + "anr";
                break;
            case PRODUCT_ID_CN_PAD:
                postUrl = protocal + (isinside ? ip_cn: baseUrl)+ "/" + "common_dump.php" +"?app_name=" + PKG_NAME + "&lang=" + "cn" + "&type=" + "anr";
                break;
            case PRODUCT_ID_OU_PAD:
                postUrl = protocal + (isinside ? ip_ou: baseUrl)+ "/" + "common_dump.php" +"?app_name=" + PKG_NAME + "&lang=" + "en" + "&type=" + "anr";
                break;
            default:
                break;
        }
        
        return postUrl;
    }   
}
