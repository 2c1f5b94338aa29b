/*
 * Loads ad-filtering rules from app-private text files and answers blocking questions for a web
 * view from the parsed in-memory tables. copyRules seeds the three files from assets, and
 * downloadRule replaces them from the network. parseFile, parseWhiteRules and parseExtFile must
 * run before uriIsMatch, urlMatchWhiteRules and buildWholeAdbJs can return anything but false or
 * null. Block rules are indexed by 8-character windows of their escaped text. A URL is checked by
 * looking up its own windows in that index and running the rule found as a case-insensitive regex.
 * All tables live in the one instance from getInstance, and the parse methods add to them without
 * clearing them first.
 */
package com.syrilin.js;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.syrilin.js.model.Adrule;
import com.veltetor.js.adblock.AdBlockManager;
import com.syrilin.utils.Log2345;
import com.veltetor.webframe.UrlUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * JS广告过滤算法
 */
public class AdBlockApi {
	public final static String TAG = "AdBlockApi";

	/**
	 * File names in app-private storage. The asset copies drop their "js/" folder, so they land on
	 * these same names.
	 */
	public static final String ABP_FILE_NAME = "libadblockrules.txt";
	public static final String EX_FILE_NAME = "libadblockextrules.txt";
	public static final String WHITELIST_FILE_NAME = "libadwhitedomainrules.txt";

	/**
	 * Rule regexes that had a window starting with '*' during indexing. compileRegexp removes an
	 * entry again once that rule has gained more than one plain signature.
	 */
	private HashMap<String, String> pattern = new HashMap<String, String>();
	/**
	 * Signature index: an 8-character window of a rule's escaped text maps to the first rule that
	 * claimed it. Later rules sharing that window are not indexed under it.
	 */
	private HashMap<String, String> keys = new HashMap<String, String>();
	/**
	 * Option string per signature, e.g. "uri,third-party". checkRule reads it with the same window
	 * that found the rule.
	 */
	private HashMap<String, String> optslist = new HashMap<String, String>();
	/**
	 * Resource URLs already counted since the last clearResBlockMap, so each URL is counted once.
	 */
	private ArrayList<String> mSingleBlockUrlList = new ArrayList<String>();

	/**
	 * Element-hiding selectors per domain, joined with " , ", filled from rules of the form
	 * "domains##selector".
	 */
	private HashMap<String, String> blockcssprivate = new HashMap<String, String>();
	/**
	 * Global element-hiding selectors. Each is preceded by " , ", so a non-empty value starts with
	 * that separator.
	 */
	private String blockcss = "";

	/**
	 * Verdict per resource URL, "1" for blocked and "0" for allowed. Entries are never removed in
	 * this class.
	 */
	private HashMap<String, String> urlcache = new HashMap<String, String>();

	/**
	 * Window length used both when indexing rules and when looking up URLs. Rule or URL text
	 * shorter than this yields no windows, so such a rule can never match.
	 */
	private static final int SIGNATURE_SIZE = 8;

	private static AdBlockApi global = null;

	/**
	 * Lazily creates the shared instance on the first call. Every rule table and cache lives in
	 * it.
	 */
	public static AdBlockApi getInstance() {
		if (global == null) {
			global = new AdBlockApi();
		}
		return global;
	}

	/**
	 * 复制资源文件到私有目录
	 * @param context
	 */
	public void copyRules(Context context) {
		// Each asset is copied on its own, so a missing one is logged and the others still copy.
		String fileName = "js/libadblockrules.txt";
		copyRules(context, fileName);
		fileName = "js/libadblockextrules.txt";
		copyRules(context,fileName);
		fileName = "js/libadwhitedomainrules.txt";
		copyRules(context,fileName);
	}

	private void copyRules(Context context,String assetFileName){
		AssetManager am = context.getAssets();
		InputStream is;
		try {
			is = am.open(assetFileName);
			// Strips everything up to the first '/', so "js/libadblockrules.txt" is stored as
			// "libadblockrules.txt", matching ABP_FILE_NAME.
			writeToFiles(context,assetFileName.substring(assetFileName.indexOf("/")+1),is,null);
		} catch (IOException e) {
			Log.d(TAG, "" + e.getMessage());
		}
	}

	/**
	 * Copies the stream line by line into a temporary file, then renames it over fileName. A null
	 * or empty name (unknown rule) or a null stream (failed download) leaves storage unchanged.
	 * Lines are rewritten with the platform line separator. Asset copies pass a null entity, so no
	 * version is stored for them.
	 */
	private void writeToFiles(Context context,String fileName,InputStream is,Adrule entity) throws IOException {
		if (!TextUtils.isEmpty(fileName)&&is!=null) {
			InputStreamReader inputReader = new InputStreamReader(is);
			BufferedReader buffReader = new BufferedReader(inputReader);
			// The finished copy replaces any earlier file of this name. A downloaded rule therefore
			// overrides the copied asset.
			OutputStream os = context.openFileOutput(fileName + ".tmp", Context.MODE_PRIVATE);
			BufferedWriter buffWriter = new BufferedWriter(new OutputStreamWriter(os));
			String line;
			while ((line = buffReader.readLine()) != null) {
				buffWriter.write(line);
				buffWriter.newLine();
				buffWriter.flush();
			}
			is.close();
			buffReader.close();
			os.close();
			buffWriter.close();
			// The version is recorded only after this rename succeeds; a failed rename throws
			// before saveLastRuleVersion is reached.
			if (!context.getFileStreamPath(fileName + ".tmp").renameTo(context.getFileStreamPath(fileName))) {
				throw new IOException("rename failed: " + fileName);
			}
			if (entity!=null){
				saveLastRuleVersion(entity);
			}
		}
	}

	/**
	 * 保存下载的规则文件版本，用于规则更新
	 * @param entity
	 */
	private void saveLastRuleVersion(Adrule entity){
		// Maps the rule name to the matching stored version. Names other than the three known ones
		// are ignored.
		String rule = entity.getName();
		String version = entity.getVersion();
		if(TextUtils.equals("abp_rule",rule)){
			AdBlockManager.saveAbpVersion(version);
		}else if(TextUtils.equals("ex_rule",rule)){
			AdBlockManager.saveExtendVersion(version);
		}else if(TextUtils.equals("white_list",rule)){
			AdBlockManager.saveWhitelistVersion(version);
		}
	}

	/**
	 * 下载广告规则文件，会覆盖从assets目录复制的规则
	 * @param context
	 * @param entity
	 * @param handler
	 */
	public void downloadRule(Context context, Adrule entity, Handler handler ) {
		// Runs a blocking HTTP request and a file write on the caller's thread. An unknown rule
		// name gives a null file name, and a non-200 response gives a null stream; either way
		// writeToFiles leaves files untouched. Errors are only logged.
		try {
			InputStream is = getFromUrl(entity.getUrl());
			String fileName = toFileName(entity.getName());
			writeToFiles(context,fileName,is,entity);
		} catch (MalformedURLException e) {
			Log2345.d(TAG, "" + e.getMessage());
		} catch (IOException e) {
			Log2345.d(TAG, "" + e.getMessage());
		}
	}

	/**
	 * Uses the same three names as saveLastRuleVersion. Anything else returns null, which
	 * writeToFiles treats as nothing to write.
	 */
	private String toFileName(String entity){
		String fileName = null;
		if(TextUtils.equals("abp_rule",entity)){
			fileName = ABP_FILE_NAME;
		}else if(TextUtils.equals("ex_rule",entity)){
			fileName = EX_FILE_NAME;
		}else if(TextUtils.equals("white_list",entity)){
			fileName = WHITELIST_FILE_NAME;
		}
		return fileName;
	}


	/**
	 * 获取下载流
	 * @param url
	 * @return
	 * @throws java.net.MalformedURLException
	 * @throws java.io.IOException
	 */
	private InputStream getFromUrl(String url) throws java.net.MalformedURLException,
			java.io.IOException{
		InputStream is = null;
		// An empty URL gives null rather than an exception.
		if(TextUtils.isEmpty(url)){
			return null;
		}
		URL u = new URL(url);
		HttpURLConnection hu = (HttpURLConnection) u.openConnection();
		// Only connecting is time-limited (5000 ms); reading the body has no timeout set here.
		hu.setConnectTimeout(1000*5);
		Log2345.d("JsHandler", "response rules code:" + hu.getResponseCode());
		// Any status other than 200 returns null, so the caller writes nothing and the current
		// file stays.
		if (hu.getResponseCode()==HttpURLConnection.HTTP_OK){
			is = hu.getInputStream();
		}
		return is;
	}

	/**
	 * @param context
	 * @return true if at least one rule line was read
	 */
	public boolean parseFile(Context context) {
		// Feeds each line of the stored ABP file to parseLine. A missing file, or an exception
		// from any line, is caught and ends the read. Rules parsed before that stay loaded, and
		// the result is still true if a line was read.
		boolean ret = false;
		try {
			InputStream is = context
					.openFileInput(ABP_FILE_NAME);
			InputStreamReader inputReader = new InputStreamReader(is);
			BufferedReader buffReader = new BufferedReader(inputReader);

			String line;
			while ((line = buffReader.readLine()) != null) {
				parseLine(line);
				ret = true;
			}

			if (inputReader != null) {
				inputReader.close();
			}
			if (buffReader != null) {
				buffReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Removes trailing characters at or below ' ' (spaces, tabs, line breaks), e.g. "abc \t"
	 * becomes "abc". st and off stay 0, so the front is never trimmed, and s itself is returned
	 * when nothing is cut.
	 */
	private String rTrim(String s) {
		int count = s.length();
		int len = count;
		int st = 0;

		char[] val = s.toCharArray();
		int off = 0;

		while ((st < len) && (val[off + len - 1] <= ' ')) {
			len--;
		}
		return ((st > 0) || (len < count)) ? s.substring(st, len) : s;
	}

	/**
	 * Compiles regex in ORO Perl5 syntax, case-insensitive, on every call, and reports whether any
	 * substring of str matches. A malformed pattern prints a stack trace and yields false.
	 */
	private boolean regexMatchSimple(String regex, String str) {

		boolean ret = false;
		Pattern p;

		try {
			p = new Perl5Compiler()
					.compile(regex, Perl5Compiler.CASE_INSENSITIVE_MASK);
			Perl5Matcher m = new Perl5Matcher();
			PatternMatcherInput input = new PatternMatcherInput(str);
			if (m.contains(input, p))
				ret = true;
			else
				ret = false;
		} catch (MalformedPatternException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Makes each quantifier lazy by appending '?': "a*b+" becomes "a*?b+?". '?' is doubled first
	 * so that the '?' added by later steps is not doubled again.
	 */
	private String regexConvertGreedyToUngreedySimple(String regex) {
		return regex.replace("?", "??").replace("*", "*?").replace("+", "+?")
				.replace("}", "}?");
	}

	/**
	 * Same case-insensitive substring search as regexMatchSimple, with regex compiled as passed.
	 * compileRegexp uses it for its checks on rule text.
	 */
	private boolean regexMatchSimpleUngreedy(String regex, String str) {
		boolean ret = false;
		Pattern p;

		try {
			p = new Perl5Compiler()
					.compile(regex, Perl5Compiler.CASE_INSENSITIVE_MASK);
			Perl5Matcher m = new Perl5Matcher();
			PatternMatcherInput input = new PatternMatcherInput(str);
			if (m.contains(input, p))
				ret = true;
			else
				ret = false;
		} catch (MalformedPatternException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Drops the two leading characters of a "##selector" rule and appends the selector to
	 * blockcss, e.g. "##.ad-box" adds " , .ad-box".
	 */
	private void addFrame(String rule) {
		String separater = " , ";
		rule = rule.substring(2);
		/*
		 * skip CSS rules with quotes, or with ':' outside an attribute
		 * selector.
		 */
		if (rule.indexOf('\'') > -1)
			return;
		// A colon is kept only inside brackets: "div[style*=color:red]" passes, while "a:hover" is
		// skipped.
		if (rule.indexOf(':') > -1)
			if (!regexMatchSimple(".*\\[.*:.*\\].*", rule))
				return;
		// The separator is written before each selector, so after two rules the value is " , .a ,
		// .b".
		blockcss = blockcss + separater;
		blockcss = blockcss + rule;

	}

	/**
	 * Appends to the domain's selector list with " , ", or starts the list with the bare rule when
	 * the domain has none yet.
	 */
	private void updateCssHash(String domain, String rule) {
		String olddata = blockcssprivate.get(domain);
		if (olddata != null) {
			String newdata = olddata + " , " + rule;
			blockcssprivate.put(domain, newdata);
		} else
			blockcssprivate.put(domain, rule);
	}

	/**
	 * Splits at the first occurrence of str into a domain list and a selector; rules without a
	 * selector part are ignored. Example: "a.com,~b.com##.banner" stores ".banner" under both
	 * "a.com" and "b.com". Applies the same quote and colon filter as addFrame.
	 */
	private void addFramePrivate(String rule, String str) {
		String[] data = rule.split(str, 2);
		if (data == null || data.length <= 1) {
			return;
		}
		if (data[1].indexOf('\'') > -1)
			return;
		if (data[1].indexOf(':') > -1)
			if (!regexMatchSimple(".*\\[.*:.*\\].*", data[1]))
				return;

		// Only a comma-separated list gets '~' removal and trimming; a single domain is used
		// exactly as written.
		if (data[0].indexOf(',') > -1) {
			String[] domains = data[0].split(",", -1);
			if (domains != null) {
				for (int i = 0; i < domains.length; i++) {
					String domain = domains[i];
					// This entry is skipped outright rather than stored.
					if (domain.equals("~pregecko2")) {
						continue;
					}
					if (domain.length() > 0 && domain.charAt(0) == '~') {
						domain = domain.substring(1);
					}
					domain = domain.trim();
					updateCssHash(domain, data[1]);
				}
			}
		} else {
			updateCssHash(data[0], data[1]);
		}

	}

	@SuppressWarnings("unused")
	private String fixupRegexp(String prefix, String regex) {
		String escape_re = "";
		if (TextUtils.isEmpty(regex)) {
			return null;
		}
		if (regex.charAt(0) == '*')
			regex = regex.substring(1);

		/*
		 * escape special regex characters, drop '|', '^' and '+'.
		 */
		for (int i = 0; i < regex.length();) {
			switch (regex.charAt(i)) {
			case '?':
				escape_re = escape_re + "\\?";
				break;
			case '(':
				escape_re = escape_re + "\\(";
				break;
			case ')':
				escape_re = escape_re + "\\)";
				break;
			case '[':
				escape_re = escape_re + "\\[";
				break;
			case ']':
				escape_re = escape_re + "\\]";
				break;
			case '*':
				escape_re = escape_re + ".*";
				break;
			case '+':
				break;
			case '|':
				break;
			case '^':
				break;

			default:
				escape_re = escape_re + regex.charAt(i);
				break;
			}
			i = i + 1;
		}

		int i_escape_re = escape_re.length();

		// The length check keeps a one-character result from being read at index -2.
		if (escape_re.length() > 1 && escape_re.charAt(i_escape_re - 1) == '*'
				&& escape_re.charAt(i_escape_re - 2) == '.')
			regex = escape_re.substring(0, i_escape_re - 2);
		else
			regex = escape_re;
		return regex;
	}

	/**
	 * Indexes a fixed-up rule by sliding an 8-character window from the end to the start. A window
	 * containing '*', or one already owned, is skipped; if it starts with '*', the rule is noted
	 * in pattern once. Each other window becomes a key for the rule, with its options. Example:
	 * "adserver/" gives "dserver/" and then "adserver", so keycount is 2.
	 */
	private boolean compileRegexp(String regex, String optstring) {
		boolean keyrule = false;
		int keycount = 0;
		int len = 0;
		if (regex == null) {
			return keyrule;
		}
		;
		String sig = "";

		len = regex.length();
		// Rules written as /regex/ that contain '^', '$' or '*' are not indexed at all, so lookups
		// never reach them.
		if (regexMatchSimpleUngreedy("^/.*[\\^\\$\\*].*/$", regex)) {
			// not a keyword regex, need matched linearly
			return keyrule;
		}

		for (int pos = len - SIGNATURE_SIZE; pos >= 0; pos--) {
			sig = regex.substring(pos, pos + SIGNATURE_SIZE);
			if (regexMatchSimpleUngreedy("[\\*]", sig) || keys.get(sig) != null) {
				if (regexMatchSimpleUngreedy("^\\*", sig)) {
					if (pattern.get(regex) == null) {
						pattern.put(regex, regex);
						optslist.put(sig, optstring);
					}
				}
				continue;
			}

			keys.put(sig, regex);
			optslist.put(sig, optstring);
			keycount++;
		}
		// Returns true only when the rule got more than one key and was noted in pattern; that
		// note is then dropped.
		if (keycount > 1 && pattern.get(regex) != null) {
			pattern.remove(regex);
			keyrule = true;
		}

		return keyrule;
	}

	/**
	 * Splits the rule at '$' into pattern and options, and prefixes the options with url. Example:
	 * with url "uri", "adserver/banner^$third-party" gives regex "adserver/banner^" and opts
	 * "uri,third-party"; fixupRegexp then drops the '^'. With two non-empty parts after '$', the
	 * first two parts join as the pattern. A rule starting with '$' returns null.
	 */
	private String addUrlPattern(String prefix, String url, String str) {
		String regex = null;
		String opts = "";
		String data[] = str.split("\\$", -1);
		if (data == null || data[0].equals("")) {
			return null;
		}

		if (data.length > 2 && !data[1].equals("") && !data[2].equals("")) {
			regex = data[0] + data[1];
			opts = url + "," + data[2];
		} else if (data.length > 1 && !data[1].equals("")) {
			regex = data[0];
			opts = url + "," + data[1];
		} else {
			regex = data[0];
			opts = url;
		}

		// A rule whose options mention subdocument (case-insensitive) is dropped before indexing,
		// and null is returned.
		if (regexMatchSimple("subdocument", opts))
			return null;

		regex = fixupRegexp(prefix, regex);
		compileRegexp(regex, opts);
		return regex;
	}

	/**
	 * Classifies one rule line. It ignores empty lines, lines starting with a space, '!' comments,
	 * "@@" exception rules and '[' headers. After the end is trimmed, a leading '#' goes to
	 * addFrame, text containing "##" or '#' goes to addFramePrivate, and the rest is a URL rule.
	 * Returns the indexed pattern for URL rules and null otherwise.
	 */
	private String parseLine(String rule) {
		String regex = null;

		if (rule == null || rule.length() == 0)
			return regex;

		if (rule.charAt(0) == ' ')
			return regex;

		if (rule.charAt(0) == '!')
			return regex;

		if (rule.charAt(0) <= '\0')
			return regex;

		if ((rule.charAt(0) == '@' && rule.charAt(1) == '@'))
			return regex;

		if (rule.charAt(0) == '[')
			return regex;

		rule = rTrim(rule);

		if (rule.charAt(0) == '#' && rule.charAt(0) == '#') {
			addFrame(rule);
		} else if (rule.charAt(0) != '#') {
			if (rule.indexOf("##") > -1) {
				addFramePrivate(rule, "##");
			} else if (rule.indexOf('#') > -1)
				addFramePrivate(rule, "#");

			else {
				// A leading "||" or '|' is stripped and the options start with "fulluri"; other
				// URL rules get "uri".
				if (rule.charAt(0) == '|' && rule.charAt(1) == '|') {
					regex = addUrlPattern("", "fulluri", rule.substring(2));
					return regex;
				}
				if (rule.charAt(0) == '|' && rule.charAt(1) != '|') {
					regex = addUrlPattern("^", "fulluri", rule.substring(1));
					return regex;
				}
				regex = addUrlPattern("", "uri", rule);
			}
		}
		return regex;
	}


	/**
	 * Returns true only when the pattern matches uri and no option exempts pageurl. With
	 * ",third-party" in the options, a page URL that also matches the pattern counts as the same
	 * party and is not blocked. A "domain=~site-a|site-b" option is split at '|', each entry is
	 * reduced to a domain and compared with the page's domain, and an equal one exempts the page.
	 * Without options or a page URL, a pattern match alone blocks.
	 */
	private boolean checkRule(String checkpattern, String key, String uri, String pageurl){
		boolean cr = false;
		if (regexMatchSimple(checkpattern, uri)) {
			String opts = optslist.get(key);
			if (opts != null && regexMatchSimple(",third-party", opts) && pageurl != null
					&& regexMatchSimple(checkpattern, pageurl)) {
				return cr;
			}
			if (opts != null && pageurl != null) {
				Log2345.v(TAG, "check rule opts:" + opts
						+ " page_uri:" + pageurl);
				String[] splitString = opts.split(",");
				for (int i = 0; i < splitString.length; i++) {
					String s = splitString[i];
					if (s != null && s.indexOf("domain=~") != -1) {
						String temp = s.substring(s.indexOf("domain=~") + "domain=~".length());
						if (!TextUtils.isEmpty(temp)) {
							String[] domainList = temp.split("\\|");
							for (int j = 0; j < domainList.length; j++) {
								String urlDomain = UrlUtil.getDomainForUrl(domainList[j]);
								if (!TextUtils.isEmpty(urlDomain)) {
									if (TextUtils.equals(urlDomain, UrlUtil.getDomainForUrl(pageurl))) {
										Log2345.v(TAG, "匹配到规则例外的站点，不拦截");
										cr = false;
										return cr;
									}
								} else {
									if (TextUtils.equals(temp, UrlUtil.getDomainForUrl(pageurl))) {
										Log2345.v(TAG, "匹配到规则例外的站点，不拦截");
										cr = false;
										return cr;
									}
								}
							}
						}
					}
				}
			}
			cr = true;
		}
		return cr;
	}

	/**
	 * Rejects URLs Android does not consider valid. Escapes the URL with fixupRegexp so its
	 * windows line up with the escaped rule text; a "?" in both becomes "\?". Then it slides the
	 * window from the end, fetches the owning rule and returns true at the first rule checkRule
	 * accepts. Rules that failed go into regex_bl and are not checked again for later windows.
	 */
	private boolean uriIsMatchByKey(String uri, String pageurl) {
		boolean block_matched = false;
		if (!URLUtil.isValidUrl(uri)){
			Log2345.i(TAG ,"invalidate url:"+uri);
			return block_matched;
		}

		List<String> regex_bl = new ArrayList<String>();
		String fixedUri = fixupRegexp("", uri);
		int len = fixedUri.length();
		String regex = "";
		for (int pos = len - SIGNATURE_SIZE; pos >= 0; pos--) {
			String sig = fixedUri.substring(pos, pos + SIGNATURE_SIZE);
			regex = keys.get(sig);
			if (regex == null || regex_bl.contains(regex))
				continue;
			block_matched = checkRule(regex, sig, uri, pageurl);
			if (block_matched) {
				Log2345.d( TAG ,"regex:" + regex);
				return block_matched;
			} else
				regex_bl.add(regex);
		}

		return block_matched;
	}

	/**
	 * Answers from urlcache when possible; otherwise it runs the signature lookup and caches "1"
	 * or "0". The cache key is uri alone, so a cached verdict is returned whatever pageurl later
	 * calls pass, and reparsing rules does not clear it.
	 */
	public boolean uriIsMatch(String uri, String pageurl) {
		boolean block_matched = false;

		String retcache = urlcache.get(uri);
		if (retcache != null) {
			if (retcache.charAt(0) != '0')
				block_matched = true;
			else
				block_matched = false;

			return block_matched;
		}

		if (uriIsMatchByKey(uri, pageurl)) {
			block_matched = true;
			retcache = "1";
			urlcache.put(uri, retcache);
			return block_matched;
		} else {
			retcache = "0";
			urlcache.put(uri, retcache);
			block_matched = false;
		}

		return block_matched;
	}

	/**
	 * Whitelisted domains in file order. Duplicates are kept, and lookups are linear.
	 */
	private ArrayList<String> mWhiteRulesList = new ArrayList<String>();

	/**
	 * 解析白名单
	 * @param context
	 * @return true if at least one rule line was read
	 */
	public boolean parseWhiteRules(Context context) {
		// Same read loop as parseFile, storing each line's domain through parseWhiteLine. Each
		// call adds to the list again.
		boolean ret = false;
		try {
			InputStream is = context
					.openFileInput(WHITELIST_FILE_NAME);
			InputStreamReader inputReader = new InputStreamReader(is);
			BufferedReader buffReader = new BufferedReader(inputReader);

			String line;
			while ((line = buffReader.readLine()) != null) {
				parseWhiteLine(line);
				ret = true;
			}

			if (inputReader != null) {
				inputReader.close();
			}
			if (buffReader != null) {
				buffReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}


	private void parseWhiteLine(String rule) {
		// Lines are reduced with the same domain helper that urlMatchWhiteRules uses, so both
		// sides compare in one form.
		mWhiteRulesList.add(UrlUtil.getDomainForUrl(rule));
	}


	/**
	 * A URL is whitelisted only when its extracted domain equals a stored entry exactly; an empty
	 * URL or host gives false.
	 */
	public boolean urlMatchWhiteRules(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String urlHost = UrlUtil.getDomainForUrl(url);
		if (TextUtils.isEmpty(urlHost)) {
			return false;
		}
		return mWhiteRulesList.contains(urlHost);
	}



	/**
	 * @param context
	 * @return true if at least one rule line was read
	 */
	public boolean parseExtFile(Context context) {
		// Reads the extension file into adbMap. A non-numeric tag or action makes Integer.parseInt
		// throw, and the catch turns that into the end of reading.
		boolean ret = false;
		try {
			InputStream is = context.openFileInput(EX_FILE_NAME);
			InputStreamReader inputReader = new InputStreamReader(is);
			BufferedReader buffReader = new BufferedReader(inputReader);

			String line;
			while ((line = buffReader.readLine()) != null) {
				parseExtLine(line);
				ret = true;
			}

			if (inputReader != null) {
				inputReader.close();
			}
			if (buffReader != null) {
				buffReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}




	/**
	 * A line must have exactly four comma-separated fields: host key, tag, action and name; other
	 * lines are skipped. Entries under one key keep file order.
	 */
	private void parseExtLine(String line) {
		if (line == null) {
			return;
		} else {

			String[] array = line.split(",");
			if (array.length != 4)
				return;

			if (!adbMap.containsKey(array[0])) {
				ArrayList<adbEntity> mAdbList = new ArrayList<adbEntity>();
				mAdbList.add(new adbEntity(array));
				adbMap.put(array[0], mAdbList);
			} else {
				adbMap.get(array[0]).add(new adbEntity(array));
			}
		}
	}

	/**
	 * Returns the first adbMap key that occurs anywhere in url as a plain substring. When several
	 * keys match, the one chosen depends on HashMap iteration order. url must be non-null;
	 * buildWholeAdbJs checks this first.
	 */
	private String getHostKey(String url) {
		if (url != null) {
			if (adbMap == null) {
				return null;
			}
		}

		Iterator<String> iter = adbMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			if (url.contains(key)) {
				return key;
			}
		}

		return null;
	}

	/**
	 * One extension rule: tag selects how the element is found, action selects what is done to it,
	 * and adName is the class name or id. A wrong field count leaves the defaults 0, 0 and null.
	 */
	private class adbEntity {
		private int tag;
		private int action;
		private String adName;

		adbEntity(String[] array) {
			if (array != null) {
				if (array.length == 4) {
					tag = Integer.parseInt(array[1]);
					action = Integer.parseInt(array[2]);
					adName = array[3];
				}
			}
		}
	}

	/**
	 * Serves only as a check: tags 0 to 3 get a name and anything else gets "unknow", which makes
	 * buildSingleAdbJs return null. The names themselves are not put into the script.
	 */
	private String findElementStr(int tag) {

		String list = "unknow";
		switch (tag) {
		case 0:
			list = "getElementByClassName";
			break;
		case 1:
			list = "getElementById";
			break;
		case 2:
			list = "getElementById";
			break;
		case 3:
			list = "getElementByClassName";
			break;

		default:
			break;
		}

		return list;
	}

	/**
	 * Same check for actions 0 to 5.
	 */
	private String findActionStr(int action) {
		String list = "unknow";
		switch (action) {
		case 0:
			list = "removeChild";
			break;
		case 1:
			list = "removeChild";
			break;
		case 2:
			list = "click_event";
			break;
		case 3:
			list = "removePreSibling";
			break;
		case 4:
			list = "removeNextSibling";
			break;
		case 5:
			list = "removeChildSibling";
			break;

		default:
			break;
		}

		return list;
	}

	/**
	 * Returns one JavaScript block, or null for a null key, an unknown tag or action, or a pair
	 * with no branch below (for example tag 3 or action 0). The snippets rely on adClassList,
	 * adIdNode and adNumber being declared by the module from buildWholeAdbJs.
	 */
	private String buildSingleAdbJs(int tag, int action, String key) {
		String single_js = null;
		if (key!=null){
			if(findElementStr(tag).equals("unknow")){
				return single_js;
			}
			if(findActionStr(action).equals("unknow")){
				return single_js;
			}
		}else{
			return single_js;
		}
		// Escaping keeps the name from closing the double-quoted JavaScript string it is placed
		// in.
		key = escapeJsString(key);

		if (action == 1) {
			if (tag == 0) {
				// Iterates backwards because getElementsByClassName returns a live collection that
				// shrinks as each node is removed.
				single_js = "adClassList = document.getElementsByClassName(\""
						+ key
						+ "\");  "
						+"if(adClassList!=null && adClassList.length>0)  {"
						+" var len =adClassList.length; for (var  i=len-1;i>=0;i--) {"
						+" var aNode = adClassList[i]; aNode.style.display = 'none'; aNode.parentNode.removeChild(aNode); adNumber=adNumber+1; }"
						+"  } "
						;
			}

			if (tag == 1) {
				single_js = "adIdNode = document.getElementById(\""
						+ key
						+ "\");  "
						+"if(adIdNode!=null)  {  adIdNode.parentNode.removeChild(adIdNode); adNumber=adNumber+1; }"
						+" ";
			}

			// Tag 2 removes the found element's parent, so a grandparent is required to remove it
			// from.
			if (tag == 2) {
				single_js = "adIdNode = document.getElementById(\""
						+ key
						+ "\");  "
						+"if(adIdNode!=null && adIdNode.parentNode!=null && adIdNode.parentNode.parentNode!=null) "
						+" {  adIdNode.parentNode.parentNode.removeChild(adIdNode.parentNode); adNumber=adNumber+1; }"
						+" ";
			}


		} else if (action == 2) {

			// Click actions dispatch a synthetic bubbling, cancelable click on the first match
			// only.
			if (tag == 0) {

				single_js = "adClassList = document.getElementsByClassName(\""
						+ key
						+ "\");  if( adClassList.length>0 && adClassList[0]!=null ) "
						+" { "
						+" var evt = document.createEvent(\"MouseEvents\");  "
						+" evt.initEvent(\"click\", true, true);  adClassList[0].dispatchEvent(evt); adNumber=adNumber+1; }"
						+" ";
			}

			if (tag == 1) {

				single_js = "adIdNode = document.getElementById(\""
						+ key
						+ "\");  "
						+"if(adIdNode!=null) "
						+" { "
						+" var evt = document.createEvent(\"MouseEvents\");  "
						+" evt.initEvent(\"click\", true, true);  adIdNode.dispatchEvent(evt); adNumber=adNumber+1; }"
						+" ";
			}

		} else if (action == 3) {
			// Sibling removals do not add to adNumber, so they are left out of the reported count.
			if (tag == 1) {
				single_js = "adIdNode = document.getElementById(\""
						+ key
						+ "\");  "
						+"if(adIdNode!=null && adIdNode.previousSibling!=null) "
						+" {  adIdNode.previousSibling.parentNode.removeChild(adIdNode.previousSibling)"
						+";} ";
			}

		} else if (action == 4) {
			if (tag == 1) {
				single_js = "adIdNode = document.getElementById(\""
						+ key
						+ "\");  "
						+"if(adIdNode!=null && adIdNode.nextSibling!=null) "
						+" {  adIdNode.nextSibling.parentNode.removeChild(adIdNode.nextSibling)"
						+";} ";
			}
		}
		return single_js;

	}

	private String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '-' || c == '_'
					|| c == ' ' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Extension rules keyed by host text, filled by parseExtLine and read by buildWholeAdbJs.
	 */
	private HashMap<String, ArrayList<adbEntity>> adbMap = new HashMap<String, ArrayList<adbEntity>>();

	/**
	 * Builds a script defining a module object for the page. The module holds a timer id, a
	 * removed-element count adNumber and a run count adTime. Evaluating the script only defines
	 * the module; nothing runs until start or setAdbTimer is called. Returns null when urlIn is
	 * null, no host key matches, or no entry yields a snippet.
	 */
	public String buildWholeAdbJs(String urlIn) {
		String strRetGot = null;

		if (urlIn == null) {
			return strRetGot;
		}

		String strKey = getHostKey(urlIn);
		if (strKey==null){
			return strRetGot;
		}

		String strRet = " zteAdbModule =(function(){var my = {}; var adbTimeoutId = null;  var adClassList;var adIdNode;var adNumber=0;var adTime=0;var isOnLoad=false;"
						+ "function setAdbTimer_internal() {window.zteAdb.log(\"tester setAdbTimer\"); adTime=adTime+1;clearTimeout(adbTimeoutId);adbTimeoutId = setTimeout(function(){my.start(); },200);};"
						+"my.setOnLoad = function() {isOnLoad = true;};"
						+ "my.setAdTimeZero = function() {adTime = 0;};"
						+ "my.setAdbTimer = function() {setAdbTimer_internal(); };"
						+ "my.canCelTimeout = function() {clearTimeout(adbTimeoutId);};"
						+ "my.start = function() {window.zteAdb.log(\"tester start adb\"); ";

		int adbJsNumber = 0;
		int i = 0;
		int j = 0;

		// The loop body runs once; every path ends in break.
		while(true){
			if(adbMap==null){
				break;
			}
			i = 0;
			j = 0;

			strKey = getHostKey(urlIn);
			if (strKey==null){
				strRet = null;
				break;
			}

			ArrayList<adbEntity> tempList = adbMap.get(strKey);
			if (tempList==null){
				strRet = null;
				break;
			}

			int elementSize = tempList.size();
			while (true) {
				if (i >= elementSize) {
					break;
				}
				adbEntity locadbEntity = tempList.get(i);
			    String single_js = buildSingleAdbJs(locadbEntity.tag, locadbEntity.action, locadbEntity.adName);
				if (single_js != null) {
					j=j+1;
					strRet = strRet + single_js;
				}
				i = i + 1;
			}
			// Each start run reschedules itself 200 ms later unless adTime exceeds 3 or setOnLoad
			// was called, and setAdbTimer_internal raises adTime first. Starting at adTime 0 with
			// no onload signal, start runs five times. A non-zero count is sent to the window
			// bridge's showAdbNumber and then reset.
			if (j!=0){
				strRet = strRet
						+ " if(adTime>3 || isOnLoad==true){clearTimeout(adbTimeoutId); } else {setAdbTimer_internal(); } " +
						" if(adNumber>0){window.zteAdb.showAdbNumber(adNumber);adNumber=0; } "
						+ " };"
						+ " return my;" + " }());";

				strRetGot=strRet;

			}
			break;
		}

		return strRetGot;
	}


	/**
	 * 广告拦截记录
	 * @param resUrl
	 */
	public void interceptUrlMap(String resUrl) {
		// Counts a blocked resource URL once; repeats are ignored until clearResBlockMap empties
		// the list.
		if (!mSingleBlockUrlList.contains(resUrl)) {
			increaseAdbNumber();
			mSingleBlockUrlList.add(resUrl);
		}
	}

	/**
	 * 清空已经拦截的URL列表
	 */
	public void clearResBlockMap() {
		// Clearing the list lets the same URLs be counted again; the stored totals are not reset.
		mSingleBlockUrlList.clear();
	}

	/**
	 * 增加过滤广告的统计数
	 */
	public void increaseAdbNumber() {
		// Reads, increments by one and writes back two stored counters, keyed "single_calculate"
		// and "all_calculate", each through separate get and save calls.
		int tempSingleCount = AdBlockManager
				.getCalculateNumber("single_calculate");
		tempSingleCount = tempSingleCount + 1;
		AdBlockManager.saveCalculateNumber(tempSingleCount,
				"single_calculate");
		int tempAllCount = AdBlockManager
				.getCalculateNumber("all_calculate");
		tempAllCount = tempAllCount + 1;
		AdBlockManager.saveCalculateNumber(tempAllCount,
				"all_calculate");
	}

}
