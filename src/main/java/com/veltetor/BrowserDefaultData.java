/*
 * Holds hard-coded JSON payloads for a search engine list, a navigation grid and a row of bottom
 * channel tabs, plus a few scalar string constants. Picks among alternative payloads by build
 * flavor. Each payload exists in two or three variants stored as public static final strings. The
 * three static getters ask BuildFlavor which flavor is active and return one variant unchanged,
 * with no parsing, caching or mutable state. The choice is made on every call, so the result
 * depends only on what BuildFlavor reports at that moment. Reading a constant directly skips the
 * flavor choice.
 */
package com.veltetor;

import com.veltetor.utils.BuildFlavor;

/**
 * Built-in fallback configurations used until the server versions are available.
 */
public class BrowserDefaultData {

    /**
     * The string "0", not the int zero. Every field here is a compile-time constant, so the
     * compiler copies its value into any class that reads it. After editing a value, recompile
     * every reader, or the readers keep the old one. A string built at runtime holds the same
     * characters but is a different object from this constant, so compare with equals rather than
     * ==.
     */
    public static final String zeroValue = "0";

    /**
     * Thirty-two hex characters, the length of an MD5 digest in hex. Nothing in this class
     * computes or checks it, and it does not appear inside any of the JSON payloads below. Editing
     * a payload here therefore leaves this value unchanged.
     */
    public static final String md5Checksum = "ed202534295a9709ced9658156066a10";
    /**
     * These three stamps are ten-digit numeric strings, the same shape as the version values
     * inside the JSON payloads. None of them equals any version embedded below, so they cannot be
     * used to tell which payload a caller received.
     */
    public static final String versionStampA = "1567150959";
    /**
     * All three stamps have ten digits, so comparing them as strings gives the same order as
     * comparing them as numbers. For example, "1562743687" sorts before "1567150959" either way.
     * That stops holding if a stamp with a different digit count is added, for example "999999999"
     * would sort after "1562743687" as a string.
     */
    public static final String versionStampB = "1562743687";
    public static final String versionStampC = "1567150975";

    /**
     * The default search payload. It has a top-level stat of 1 and errorCode of 0, a
     * defaultSearchEngine block with code, changenum and version, and a searchContent block whose
     * data array holds four engines, each with code, name, img and url. The default code equals
     * the code of the first data entry. The name values are written as double-backslash u
     * sequences, so the Java string keeps a literal backslash-u escape that only a JSON parser
     * decodes. Likewise the double-backslash slash becomes a JSON-escaped slash that parses to a
     * plain slash.
     */
    public static final String searchEngineJson =
        "{\n" +
            "\t\"stat\": 1,\n" +
            "\t\"errorCode\": 0,\n" +
            "\t\"defaultSearchEngine\": {\n" +
            "\t\t\"code\": \"Shenma\",\n" +
            "\t\t\"changenum\": 0,\n" +
            "\t\t\"version\": \"1553841039\"\n" +
            "\t},\n" +
            "\t\"searchContent\": {\n" +
            "\t\t\"version\": \"1556523845\",\n" +
            "\t\t\"data\": [{\n" +
            "\t\t\t\"code\": \"Shenma\",\n" +
            "\t\t\t\"name\": \"\\u641c\\u7d22\",\n" +
            "\t\t\t\"img\": \"http:\\/\\/backend.portal.example\\/pic\\/searchCloud\\/b11665ec24c4df77ef3b20f0df6cedb320190219212738.png\",\n" +
            "\t\t\t\"url\": \"https:\\/\\/yz.m.sm.cn\\/s?from=SHENMA_PARTNER_ID_1&q=%s\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"code\": \"Baidu\",\n" +
            "\t\t\t\"name\": \"\\u767e\\u5ea6\",\n" +
            "\t\t\t\"img\": \"http:\\/\\/backend.portal.example\\/pic\\/searchCloud\\/a595fe11d13895a72f28a6e0185c2db720190219212748.png\",\n" +
            "\t\t\t\"url\": \"https:\\/\\/m.baidu.com\\/s?from=BAIDU_PARTNER_ID_1&bd_page_type=1&word=%s\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"code\": \"Sogou\",\n" +
            "\t\t\t\"name\": \"\\u641c\\u72d7\",\n" +
            "\t\t\t\"img\": \"http:\\/\\/backend.portal.example\\/pic\\/searchCloud\\/77e344af0fb6df138ac4ec146ca729f620171103173631.png\",\n" +
            "\t\t\t\"url\": \"http:\\/\\/wap.sogou.com\\/web\\/sl?bid=SOGOU_PARTNER_ID&keyword=%s\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"code\": \"Google\",\n" +
            "\t\t\t\"name\": \"\\u8c37\\u6b4c\",\n" +
            "\t\t\t\"img\": \"http:\\/\\/backend.portal.example\\/pic\\/searchCloud\\/f48c0ffe2d31767a608c23bafde63d7520171103173638.png\",\n" +
            "\t\t\t\"url\": \"http:\\/\\/www.google.com.hk\\/search?hl=zh-CN&q=%s\"\n" +
            "\t\t}]\n" +
            "\t}\n" +
            "}";

    /**
     * The same four engines with the same codes, names, images and both version values as the
     * default payload. Only the partner identifier suffixes in the first two url fields differ.
     * Because the version fields match, they alone cannot distinguish the two payloads. An edit to
     * any shared entry has to be made in both constants by hand, or the two flavors drift apart.
     */
    public static final String searchEngineJsonVariant =
        "{\n" +
            "\t\"stat\": 1,\n" +
            "\t\"errorCode\": 0,\n" +
            "\t\"defaultSearchEngine\": {\n" +
            "\t\t\"code\": \"Shenma\",\n" +
            "\t\t\"changenum\": 0,\n" +
            "\t\t\"version\": \"1553841039\"\n" +
            "\t},\n" +
            "\t\"searchContent\": {\n" +
            "\t\t\"version\": \"1556523845\",\n" +
            "\t\t\"data\": [{\n" +
            "\t\t\t\"code\": \"Shenma\",\n" +
            "\t\t\t\"name\": \"\\u641c\\u7d22\",\n" +
            "\t\t\t\"img\": \"http:\\/\\/backend.portal.example\\/pic\\/searchCloud\\/b11665ec24c4df77ef3b20f0df6cedb320190219212738.png\",\n" +
            "\t\t\t\"url\": \"https:\\/\\/yz.m.sm.cn\\/s?from=SHENMA_PARTNER_ID_2&q=%s\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"code\": \"Baidu\",\n" +
            "\t\t\t\"name\": \"\\u767e\\u5ea6\",\n" +
            "\t\t\t\"img\": \"http:\\/\\/backend.portal.example\\/pic\\/searchCloud\\/a595fe11d13895a72f28a6e0185c2db720190219212748.png\",\n" +
            "\t\t\t\"url\": \"https:\\/\\/m.baidu.com\\/s?from=BAIDU_PARTNER_ID_2&bd_page_type=1&word=%s\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"code\": \"Sogou\",\n" +
            "\t\t\t\"name\": \"\\u641c\\u72d7\",\n" +
            "\t\t\t\"img\": \"http:\\/\\/backend.portal.example\\/pic\\/searchCloud\\/77e344af0fb6df138ac4ec146ca729f620171103173631.png\",\n" +
            "\t\t\t\"url\": \"http:\\/\\/wap.sogou.com\\/web\\/sl?bid=SOGOU_PARTNER_ID&keyword=%s\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"code\": \"Google\",\n" +
            "\t\t\t\"name\": \"\\u8c37\\u6b4c\",\n" +
            "\t\t\t\"img\": \"http:\\/\\/backend.portal.example\\/pic\\/searchCloud\\/f48c0ffe2d31767a608c23bafde63d7520171103173638.png\",\n" +
            "\t\t\t\"url\": \"http:\\/\\/www.google.com.hk\\/search?hl=zh-CN&q=%s\"\n" +
            "\t\t}]\n" +
            "\t}\n" +
            "}";

    // The JS browser flavor uses its own partner parameters in the search URLs.
    public static String getSearchEngineJson() {

        // Only the JS browser flavor is checked here. OEM, XxOem and Daohang builds all fall
        // through to the default search payload, unlike the navigation and tab getters, which
        // group these flavors differently. For example, an OEM build gets searchEngineJson here
        // but navigationJsonLegacy and channelTabsJsonCompact from the other two getters.
        if (BuildFlavor.isJsBrowserFlavor()) {
            // Returns the shared constant itself. Java strings are immutable, so no caller can
            // alter the default payload through the returned reference.
            return searchEngineJsonVariant;
        }
        // The fallback for every flavor except the JS browser flavor, including any flavor
        // BuildFlavor may add later.
        return searchEngineJson;
    }

    /**
     * The full navigation grid, used by flavors that match neither of the getter's flavor checks.
     * Its data array holds fourteen entries, yet rowsCount stays 1, so rowsCount is not a count of
     * entries. Each entry has an id, a title, an image, a lock flag, icon and script fields, and a
     * jump block. In these payloads, every jump of type 4001 has loginStatus 0 and a custom-scheme
     * deeplink url on port 8888. For example, the second entry's url source text escapes each
     * inner quote as backslash, backslash, backslash, quote. Java turns that into a backslash
     * before a quote, and the JSON parser turns it into a bare quote, so the data parameter reads
     * {"action":"task_center"}.
     */
    public static final String navigationJson =
        "{\n\t\"rowsCount\": 1,\n" +
            "\t\"data\": [\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"cfe8b552102a6f916f3ef5838025bce4\",\n" +
            "\t\t\t\"title\": \"\u7231\u6dd8\u5b9d\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/f5ee9fdc61afd9800c7d3632f5503a6520200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"https://ai.m.taobao.com/index.html?pid=TAOBAO_PID\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"a6d947fcffdd5a70aa5678ed22846a76\",\n" +
            "\t\t\t\"title\": \"\u9886\u73b0\u91d1\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/5eefcef12163b6df4d24b4eb55923a2f20200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 4001,\n" +
            "\t\t\t\t\"loginStatus\": 0,\n" +
            "\t\t\t\t\"url\": \"mobads://com.veltetor:8888/deeplink?data={\\\"action\\\":\\\"task_center\\\"}\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"5b611f3cc889cff2c91193e8336c0830\",\n" +
            "\t\t\t\"title\": \"\u4eac \u4e1c\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/15adce1ef9544f27ffaf92b10cf15bf520200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"http://union-click.jd.com/jdc?d=JD_UNION_CODE\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"06404c8579f6f292a79d2a0d85c4da14\",\n" +
            "\t\t\t\"title\": \"\u641c \u7d22\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/07ba29b4372524f89bd3b060ad8b129f20200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"http://m.portal.example/mz.htm\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"e88407cde86a098424dbeadfd7b351a4\",\n" +
            "\t\t\t\"title\": \"\u6e38\u620f\u4e2d\u5fc3\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/507ef1ad4633b0ae7e3452e0e650365b20200302185057.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 4001,\n" +
            "\t\t\t\t\"loginStatus\": 0,\n" +
            "\t\t\t\t\"url\": \"mobads://com.veltetor:8888/deeplink?data={\\\"action\\\":\\\"game\\\"}\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"05b5fe7f4b393405e391e15597c3907d\",\n" +
            "\t\t\t\"title\": \"\u7f51\u5740\u5927\u5168\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/c5f5e939b74897c15df56489f312c68420200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"http://m.portal.example/websitesNavigation.htm\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"e9a3a0abbf63596f188a4d7a73126f9d\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"title\": \"\u5c0f\u8bf4\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/uploadimg/6941710ef5789bf1c568db4ce5918cad20190903180104.png\",\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 3001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"http://backend.portal.example/V10/novelInfo/zhuiShu\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"c7ab7dbc38e049f059b11b99616dd9b8\",\n" +
            "\t\t\t\"title\": \"\u6dd8\u4f18\u60e0\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/9d45d2266eb8470fb9a744d1a834781d20200323143711.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"https://redirect.simba.taobao.com/rd?c=un&w=bd&k=TAOBAO_REDIRECT_KEY&p=TAOBAO_PID_2&f=https%3A%2F%2Fmo.m.taobao.com%2Fkgb%2Factivity.html%3Ffrom%3D20191111%26refpid%3DTAOBAO_PID_2\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"99e0f84b98e758d9e12fd28818663b06\",\n" +
            "\t\t\t\"title\": \"\u8f6f\u4ef6\u5927\u5168\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/0668c992a946322f1f1c56bc56e0a4f020200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"http://apps.portal.example/?q=09\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"ea7f627449b912a8e7adfdb6f1fa26ca\",\n" +
            "\t\t\t\"title\": \"58\u62db\u8058\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/7ffa2db9933c71d11b4287ff2ee171b120200323143829.png\",\n" +
            "\t\t\t\"isLocked\": 0,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"https://jumpluna.58.com/i/LUNA_LINK_CODE\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"db46d08d439ff5db89d000ada2db464e\",\n" +
            "\t\t\t\"title\": \"\u5e78\u8fd0\u8f6c\u76d8\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/cc4edd6661d531885e0d00c489ad71dd20200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 4001,\n" +
            "\t\t\t\t\"loginStatus\": 0,\n" +
            "\t\t\t\t\"url\": \"mobads://com.veltetor:8888/deeplink?data={\\\"action\\\":\\\"web_turntable\\\",\\\"adId\\\":\\\"10016801\\\"}\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"e360d812ae07a842e9ddf87ce009975c\",\n" +
            "\t\t\t\"title\": \"\u62bd\u514d\u5355\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/7d4e7b633640667b7e4a8412e3f618c220200228155226.jpg\",\n" +
            "\t\t\t\"isLocked\": 0,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"https://mobile.yangkeduo.com/duo_scratch_card.html?pid=PDD_PID&cpsSign=PDD_CPS_SIGN&duoduo_type=2\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"f70c9991773fbe04af04ffacccf291cf\",\n" +
            "\t\t\t\"title\": \"\u89c6 \u9891\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/0c485e759453589b882f9509dae8753d20200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 0,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"https://video.partner.example/?PARTNER_CHANNEL_ID\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"3733fa3657977881c031dfe1bbd08441\",\n" +
            "\t\t\t\"title\": \"\u5947 \u95fb\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/d6cce1cac9e863e4ebe0dc0b51d3fa6920200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 0,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"http://news.partner.example/\"\n" +
            "\t\t\t}\n" +
            "\t\t}\n" +
            "\t],\n" +
            "\t\"v\": \"f124989bdcfb5003ba3f3dcac34e450e\"\n" +
            "}";

    /**
     * The Daohang navigation list with seven entries. It escapes every slash as backslash-slash
     * while the other two lists use plain slashes, and a JSON parser reads both forms as the same
     * url. Entries that share a jump url with the other lists still carry different ids and image
     * file names here. For example, the entry linking to the union-click url has id 5b611f3c… in
     * navigationJson and navigationJsonLegacy but 5d0eeda1… here. Code that matches entries by id
     * will therefore treat them as different items. All seven entries have isLocked 1.
     */
    public static final String navigationJsonUpdated =
                    "{\n" +
                    "\t\t\"rowsCount\": 1,\n" +
                    "\t\t\"data\": [{\n" +
                    "\t\t\t\"id\": \"5d0eeda169e221d673932b3791d1b863\",\n" +
                    "\t\t\t\"title\": \"\u4eac\u4e1c\",\n" +
                    "\t\t\t\"imgUrl\": \"http:\\/\\/backend.portal.example\\/pic\\/logo\\/15adce1ef9544f27ffaf92b10cf15bf520200817135556.png\",\n" +
                    "\t\t\t\"isLocked\": 1,\n" +
                    "\t\t\t\"iconType\": 0,\n" +
                    "\t\t\t\"scriptType\": 0,\n" +
                    "\t\t\t\"scriptDownUrl\": \"\",\n" +
                    "\t\t\t\"scriptFileMd5\": \"\",\n" +
                    "\t\t\t\"jump\": {\n" +
                    "\t\t\t\t\"type\": 2001,\n" +
                    "\t\t\t\t\"loginStatus\": 2,\n" +
                    "\t\t\t\t\"url\": \"http:\\/\\/union-click.jd.com\\/jdc?d=JD_UNION_CODE\"\n" +
                    "\t\t\t}\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"id\": \"08d0672f6329e59dac323cf905d7888a\",\n" +
                    "\t\t\t\"title\": \"\u641c\u7d22\",\n" +
                    "\t\t\t\"imgUrl\": \"http:\\/\\/backend.portal.example\\/pic\\/logo\\/07ba29b4372524f89bd3b060ad8b129f20200817141718.png\",\n" +
                    "\t\t\t\"isLocked\": 1,\n" +
                    "\t\t\t\"iconType\": 0,\n" +
                    "\t\t\t\"scriptType\": 0,\n" +
                    "\t\t\t\"scriptDownUrl\": \"\",\n" +
                    "\t\t\t\"scriptFileMd5\": \"\",\n" +
                    "\t\t\t\"jump\": {\n" +
                    "\t\t\t\t\"type\": 2001,\n" +
                    "\t\t\t\t\"loginStatus\": 2,\n" +
                    "\t\t\t\t\"url\": \"http:\\/\\/m.portal.example\\/mz.htm\"\n" +
                    "\t\t\t}\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"id\": \"a17b2c18ec10af69a6733da05dceb139\",\n" +
                    "\t\t\t\"title\": \"\u643a\u7a0b\",\n" +
                    "\t\t\t\"imgUrl\": \"http:\\/\\/backend.portal.example\\/pic\\/logo\\/c21130c9424f710c0a3479bd293496c620200817141718.png\",\n" +
                    "\t\t\t\"isLocked\": 1,\n" +
                    "\t\t\t\"iconType\": 0,\n" +
                    "\t\t\t\"scriptType\": 0,\n" +
                    "\t\t\t\"scriptDownUrl\": \"\",\n" +
                    "\t\t\t\"scriptFileMd5\": \"\",\n" +
                    "\t\t\t\"jump\": {\n" +
                    "\t\t\t\t\"type\": 2001,\n" +
                    "\t\t\t\t\"loginStatus\": 2,\n" +
                    "\t\t\t\t\"url\": \"http:\\/\\/m.ctrip.com\\/html5\\/?allianceid=CTRIP_ALLIANCE_ID&sid=CTRIP_SID&ouid=m&sourceid=4682&sepopup=4&autoawaken=close\"\n" +
                    "\t\t\t}\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"id\": \"d3fa080f66e532795d6920dadf2bc143\",\n" +
                    "\t\t\t\"title\": \"58\u540c\u57ce\",\n" +
                    "\t\t\t\"imgUrl\": \"http:\\/\\/backend.portal.example\\/pic\\/logo\\/bb9470bfe36a93b5cfd81e5a9529ccb520200817141718.png\",\n" +
                    "\t\t\t\"isLocked\": 1,\n" +
                    "\t\t\t\"iconType\": 0,\n" +
                    "\t\t\t\"scriptType\": 0,\n" +
                    "\t\t\t\"scriptDownUrl\": \"\",\n" +
                    "\t\t\t\"scriptFileMd5\": \"\",\n" +
                    "\t\t\t\"jump\": {\n" +
                    "\t\t\t\t\"type\": 2001,\n" +
                    "\t\t\t\t\"loginStatus\": 2,\n" +
                    "\t\t\t\t\"url\": \"http:\\/\\/jump.luna.58.com\\/s?spm=LUNA_SPM_CODE&ch=LUNA_CHANNEL\"\n" +
                    "\t\t\t}\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"id\": \"cf84368ba8da762ae4397a404eb3f23a\",\n" +
                    "\t\t\t\"title\": \"\u7231\u6dd8\u5b9d\",\n" +
                    "\t\t\t\"imgUrl\": \"http:\\/\\/backend.portal.example\\/pic\\/logo\\/f5ee9fdc61afd9800c7d3632f5503a6520200817141718.png\",\n" +
                    "\t\t\t\"isLocked\": 1,\n" +
                    "\t\t\t\"iconType\": 0,\n" +
                    "\t\t\t\"scriptType\": 0,\n" +
                    "\t\t\t\"scriptDownUrl\": \"\",\n" +
                    "\t\t\t\"scriptFileMd5\": \"\",\n" +
                    "\t\t\t\"jump\": {\n" +
                    "\t\t\t\t\"type\": 2001,\n" +
                    "\t\t\t\t\"loginStatus\": 2,\n" +
                    "\t\t\t\t\"url\": \"https:\\/\\/ai.m.taobao.com\\/index.html?pid=TAOBAO_PID\"\n" +
                    "\t\t\t}\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"id\": \"7f9dd6f8402ce02cfad5bea986b7ddec\",\n" +
                    "\t\t\t\"title\": \"\u7f51\u5740\u5927\u5168\",\n" +
                    "\t\t\t\"imgUrl\": \"http:\\/\\/backend.portal.example\\/pic\\/logo\\/c268725393b83342705bc61a38dfc00020200817142658.png\",\n" +
                    "\t\t\t\"isLocked\": 1,\n" +
                    "\t\t\t\"iconType\": 0,\n" +
                    "\t\t\t\"scriptType\": 0,\n" +
                    "\t\t\t\"scriptDownUrl\": \"\",\n" +
                    "\t\t\t\"scriptFileMd5\": \"\",\n" +
                    "\t\t\t\"jump\": {\n" +
                    "\t\t\t\t\"type\": 2001,\n" +
                    "\t\t\t\t\"loginStatus\": 2,\n" +
                    "\t\t\t\t\"url\": \"http:\\/\\/m.portal.example\\/websitesNavigation.htm\"\n" +
                    "\t\t\t}\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"id\": \"a5cf9b1a8ab712514a36d1e6a56e33ee\",\n" +
                    "\t\t\t\"title\": \"\u8f6f\u4ef6\u5927\u5168\",\n" +
                    "\t\t\t\"imgUrl\": \"http:\\/\\/backend.portal.example\\/pic\\/logo\\/0668c992a946322f1f1c56bc56e0a4f020200817141718.png\",\n" +
                    "\t\t\t\"isLocked\": 1,\n" +
                    "\t\t\t\"iconType\": 0,\n" +
                    "\t\t\t\"scriptType\": 0,\n" +
                    "\t\t\t\"scriptDownUrl\": \"\",\n" +
                    "\t\t\t\"scriptFileMd5\": \"\",\n" +
                    "\t\t\t\"jump\": {\n" +
                    "\t\t\t\t\"type\": 2001,\n" +
                    "\t\t\t\t\"loginStatus\": 2,\n" +
                    "\t\t\t\t\"url\": \"http:\\/\\/apps.portal.example\\/?q=09\"\n" +
                    "\t\t\t}\n" +
                    "\t\t}],\n" +
                    "\t\t\"v\": \"cd620c32c842d1bf2f1f369b6c2f5c13\"\n" +
                    "\t}";

    /**
     * The short list returned to OEM, XxOem and JS browser builds. Its seven entries are copies of
     * seven of the fourteen navigationJson entries, with the same ids and fields, but in a
     * different order. The first entry here is the third one there, so anything that relies on
     * position rather than id sees a different layout. The v value also differs from
     * navigationJson's. A change to a shared entry has to be repeated in both lists to keep them
     * identical.
     */
    public static final String navigationJsonLegacy =
        "{\n\t\"rowsCount\": 1,\n" +
            "\t\"data\": [\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"5b611f3cc889cff2c91193e8336c0830\",\n" +
            "\t\t\t\"title\": \"\u4eac \u4e1c\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/15adce1ef9544f27ffaf92b10cf15bf520200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"http://union-click.jd.com/jdc?d=JD_UNION_CODE\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"06404c8579f6f292a79d2a0d85c4da14\",\n" +
            "\t\t\t\"title\": \"\u641c \u7d22\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/07ba29b4372524f89bd3b060ad8b129f20200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"http://m.portal.example/mz.htm\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"ea7f627449b912a8e7adfdb6f1fa26ca\",\n" +
            "\t\t\t\"title\": \"58\u62db\u8058\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/7ffa2db9933c71d11b4287ff2ee171b120200323143829.png\",\n" +
            "\t\t\t\"isLocked\": 0,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"https://jumpluna.58.com/i/LUNA_LINK_CODE\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"f70c9991773fbe04af04ffacccf291cf\",\n" +
            "\t\t\t\"title\": \"\u89c6 \u9891\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/0c485e759453589b882f9509dae8753d20200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 0,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"https://video.partner.example/?PARTNER_CHANNEL_ID\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"cfe8b552102a6f916f3ef5838025bce4\",\n" +
            "\t\t\t\"title\": \"\u7231\u6dd8\u5b9d\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/f5ee9fdc61afd9800c7d3632f5503a6520200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"https://ai.m.taobao.com/index.html?pid=TAOBAO_PID\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"05b5fe7f4b393405e391e15597c3907d\",\n" +
            "\t\t\t\"title\": \"\u7f51\u5740\u5927\u5168\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/logo/c5f5e939b74897c15df56489f312c68420200228155226.png\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 2001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"http://m.portal.example/websitesNavigation.htm\"\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"id\": \"e9a3a0abbf63596f188a4d7a73126f9d\",\n" +
            "\t\t\t\"isLocked\": 1,\n" +
            "\t\t\t\"title\": \"\u5c0f\u8bf4\",\n" +
            "\t\t\t\"imgUrl\": \"http://backend.portal.example/pic/uploadimg/6941710ef5789bf1c568db4ce5918cad20190903180104.png\",\n" +
            "\t\t\t\"iconType\": 0,\n" +
            "\t\t\t\"scriptType\": 0,\n" +
            "\t\t\t\"scriptDownUrl\": \"\",\n" +
            "\t\t\t\"scriptFileMd5\": \"\",\n" +
            "\t\t\t\"jump\": {\n" +
            "\t\t\t\t\"type\": 3001,\n" +
            "\t\t\t\t\"loginStatus\": 2,\n" +
            "\t\t\t\t\"url\": \"http://backend.portal.example/V10/novelInfo/zhuiShu\"\n" +
            "\t\t\t}\n" +
            "\t\t}\n" +
            "\t],\n" +
            "\t\"v\": \"e00afc5015f9089bb6a0dd085aaeffe7\"\n" +
            "}";

    // OEM-style flavors get the short list, the Daohang flavor its own list.
    public static String getNavigationJson(){
        // The three OEM-style checks come first, so a build that reports one of them and also
        // reports the Daohang flavor gets the legacy list. The Daohang branch is reached only when
        // all three checks return false. Reordering these branches changes which list such a build
        // receives.
        if (BuildFlavor.isOemFlavor() || BuildFlavor.isXxOemFlavor() || BuildFlavor.isJsBrowserFlavor()) {
            // The seven-entry list, with no in-app deeplink entries of jump type 4001.
            return navigationJsonLegacy;
        } else if (BuildFlavor.isDaohangFlavor()){
            // The seven-entry list whose ids differ from the other two lists.
            return navigationJsonUpdated;
        }
        // The fourteen-entry list is the fallback for any flavor not named above, including builds
        // for which every BuildFlavor check returns false.
        return navigationJson;
    }


    /**
     * The full tab bar with five tabs in the order of jumpType 2, 4, 12, 5 and 11. Only the first
     * tab has a non-empty channelType. Only the jumpType 4 and jumpType 5 tabs carry an iconUrl,
     * and every selectIconUrl and url is empty. The version value differs from the one in each of
     * the other two tab payloads, so the version is enough to tell the three payloads apart.
     */
    public static final String channelTabsJson = "{\n" +
        "\t\t\"data\": [{\n" +
        "\t\t\t\"channelType\": \"toutiao\",\n" +
        "\t\t\t\"iconUrl\": \"\",\n" +
        "\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\"text\": \"\u9996\u9875\",\n" +
        "\t\t\t\"jumpType\": 2,\n" +
        "\t\t\t\"url\": \"\"\n" +
        "\t\t}, {\n" +
        "\t\t\t\"channelType\": \"\",\n" +
        "\t\t\t\"iconUrl\": \"http:\\/\\/backend.portal.example\\/pic\\/logo\\/0b0d945cc1f88b158931d76a0028deea20191104182532.png\",\n" +
        "\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\"text\": \"\u89c6\u9891\",\n" +
        "\t\t\t\"jumpType\": 4,\n" +
        "\t\t\t\"url\": \"\"\n" +
        "\t\t}, {\n" +
        "\t\t\t\"channelType\": \"\",\n" +
        "\t\t\t\"iconUrl\": \"\",\n" +
        "\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\"text\": \"\u6211\u7684\",\n" +
        "\t\t\t\"jumpType\": 12,\n" +
        "\t\t\t\"url\": \"\"\n" +
        "\t\t}, {\n" +
        "\t\t\t\"channelType\": \"\",\n" +
        "\t\t\t\"iconUrl\": \"http:\\/\\/backend.portal.example\\/pic\\/logo\\/0b0d945cc1f88b158931d76a0028deea20191104182409.png\",\n" +
        "\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\"text\": \"\u5c0f\u89c6\u9891\",\n" +
        "\t\t\t\"jumpType\": 5,\n" +
        "\t\t\t\"url\": \"\"\n" +
        "\t\t}, {\n" +
        "\t\t\t\"channelType\": \"\",\n" +
        "\t\t\t\"iconUrl\": \"\",\n" +
        "\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\"text\": \"\u9886\u73b0\u91d1\",\n" +
        "\t\t\t\"jumpType\": 11,\n" +
        "\t\t\t\"url\": \"\"\n" +
        "\t\t}],\n" +
        "\t\t\"version\": \"1572863163\"\n" +
        "\t}";

    /**
     * Drops the jumpType 11 tab and orders the rest as 2, 4, 5, 12, so the tab with jumpType 12
     * moves from third place to last. The literal opens with "{" followed directly by tabs, with
     * no newline, which a JSON parser treats as ordinary whitespace. Unlike the full list, the
     * jumpType 5 tab has an empty iconUrl here, and only the jumpType 4 tab keeps an icon.
     */
    public static final String channelTabsJsonCompact = "{" +
        "\t\t\"data\": [\n" +
        "\t\t\t{\n" +
        "\t\t\t\t\"channelType\": \"toutiao\",\n" +
        "\t\t\t\t\"iconUrl\": \"\",\n" +
        "\t\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\t\"text\": \"\u9996\u9875\",\n" +
        "\t\t\t\t\"jumpType\": 2,\n" +
        "\t\t\t\t\"url\": \"\"\n" +
        "\t\t\t},\n" +
        "\t\t\t{\n" +
        "\t\t\t\t\"channelType\": \"\",\n" +
        "\t\t\t\t\"iconUrl\": \"http://backend.portal.example/pic/logo/0b0d945cc1f88b158931d76a0028deea20191104182532.png\",\n" +
        "\t\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\t\"text\": \"\u89c6\u9891\",\n" +
        "\t\t\t\t\"jumpType\": 4,\n" +
        "\t\t\t\t\"url\": \"\"\n" +
        "\t\t\t},\n" +
        "\t\t\t{\n" +
        "\t\t\t\t\"channelType\": \"\",\n" +
        "\t\t\t\t\"iconUrl\": \"\",\n" +
        "\t\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\t\"text\": \"\u5c0f\u89c6\u9891\",\n" +
        "\t\t\t\t\"jumpType\": 5,\n" +
        "\t\t\t\t\"url\": \"\"\n" +
        "\t\t\t},\n" +
        "\t\t\t{\n" +
        "\t\t\t\t\"channelType\": \"\",\n" +
        "\t\t\t\t\"iconUrl\": \"\",\n" +
        "\t\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\t\"text\": \"\u6211\u7684\",\n" +
        "\t\t\t\t\"jumpType\": 12,\n" +
        "\t\t\t\t\"url\": \"\"\n" +
        "\t\t\t}\n" +
        "\t\t],\n" +
        "\t\t\"version\": \"1574128683\"\n" +
        "\t}";

    /**
     * The Daohang tab bar, with the same four tabs in the same order as the compact list. It adds
     * an sdkType field to the first three tabs, with values 2, 1 and 2, and a showType of 2 to the
     * jumpType 5 tab only. The last tab has neither field, so a reader of this payload has to
     * handle a tab with no sdkType or showType. No tab carries an icon URL.
     */
    public static final String channelTabsJsonSdk = "{\n" +
        "\t\t\"data\": [{\n" +
        "\t\t\t\"channelType\": \"toutiao\",\n" +
        "\t\t\t\"iconUrl\": \"\",\n" +
        "\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\"text\": \"\u9996\u9875\",\n" +
        "\t\t\t\"jumpType\": 2,\n" +
        "\t\t\t\"url\": \"\",\n" +
        "\t\t\t\"sdkType\": 2\n" +
        "\t\t}, {\n" +
        "\t\t\t\"channelType\": \"\",\n" +
        "\t\t\t\"iconUrl\": \"\",\n" +
        "\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\"text\": \"\u89c6\u9891\",\n" +
        "\t\t\t\"jumpType\": 4,\n" +
        "\t\t\t\"url\": \"\",\n" +
        "\t\t\t\"sdkType\": 1\n" +
        "\t\t}, {\n" +
        "\t\t\t\"channelType\": \"\",\n" +
        "\t\t\t\"iconUrl\": \"\",\n" +
        "\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\"text\": \"\u5c0f\u89c6\u9891\",\n" +
        "\t\t\t\"jumpType\": 5,\n" +
        "\t\t\t\"url\": \"\",\n" +
        "\t\t\t\"sdkType\": 2,\n" +
        "\t\t\t\"showType\": 2\n" +
        "\t\t}, {\n" +
        "\t\t\t\"channelType\": \"\",\n" +
        "\t\t\t\"iconUrl\": \"\",\n" +
        "\t\t\t\"selectIconUrl\": \"\",\n" +
        "\t\t\t\"text\": \"\u6211\u7684\",\n" +
        "\t\t\t\"jumpType\": 12,\n" +
        "\t\t\t\"url\": \"\"\n" +
        "\t\t}],\n" +
        "\t\t\"version\": \"1575535610\"\n" +
        "\t}";

    // Same flavor split as the navigation list.
    public static String getChannelTabsJson() {
        // Uses the same flavor test and order as the navigation getter. For example, a JS browser
        // build receives the compact tabs here, the legacy navigation list there, and the variant
        // search payload, the only combination in which all three getters return a non-default
        // value.
        if (BuildFlavor.isOemFlavor() || BuildFlavor.isXxOemFlavor() || BuildFlavor.isJsBrowserFlavor()) {
            // The four-tab list with no sdkType or showType fields.
            return channelTabsJsonCompact;
        } else if (BuildFlavor.isDaohangFlavor()) {
            // The four-tab list that carries sdkType and showType fields.
            return channelTabsJsonSdk;
        }
        // The five-tab list is the only tab payload that includes a tab with jumpType 11, and only
        // flavors not matched above receive it.
        return channelTabsJson;
    }
}
