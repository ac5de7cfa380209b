/*
 * Converts app URLs into local file paths or absolute URLs. resolveLocalPath first runs the URL
 * through PathMapper, then branches on the scheme. Each sandboxed scheme (widget, fs, box, cache,
 * store, and scheme-less paths) has a root directory, and isInside rejects any result that escapes
 * that root. resolveUrl, resolveUrlFlagged and toUrl all rely on buildUrl, which resolves a
 * relative reference against a base and normalizes leftover dot segments and "/\" sequences.
 */
package com.uzmap.pkg.uzcore;

import android.database.Cursor;
import android.net.Uri;
import android.webkit.URLUtil;

import com.uzmap.pkg.common.device.DeviceInfo;
import com.uzmap.pkg.common.util.StringUtils;
import com.uzmap.pkg.uzapp.UZFileSystem;
import com.uzmap.pkg.uzcore.path.PathMapper;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Supported URL scheme:<br>
 * http[s]://<br>
 * file://<br>
 * widget://<br>
 * fs://<br>
 * box://<br>
 * cache://<br>
 * store://<br>
 * content://<br>
 */
public final class UrlHelper {

	public static String resolveLocalPath(String url, UZWidgetInfo info) {

		if (StringUtils.isEmpty(url)) {
			return null;
		}

		String resolvePath = null;
		// The mapping happens before parsing, so the scheme checked below is the scheme of the
		// mapped URL.
		final String origin = PathMapper.map(url);
		Uri uri = Uri.parse(origin);
		String scheme = uri.getScheme();

		if ("http".equals(scheme) || "https".equals(scheme)) {
			resolvePath = origin;
		} else if ("widget".equals(scheme)) {
			// With no widget info, resolvePath stays null and null is returned.
			if (info != null) {
				String path = uri.getSchemeSpecificPart().replaceFirst("//", "");
				resolvePath = info.widgetPath + path;
				// This catches "../" segments that would climb out of the widget directory; such
				// paths resolve to null.
				if (!isInside(info.widgetPath, resolvePath)) {
					return null;
				}
			}
		} else if ("file".equals(scheme)) {
			resolvePath = uri.getPath();
			if (resolvePath == null || resolvePath.trim().length() == 0) {
				return null;
			}
			if (resolvePath.contains("/android_asset/")) {
				resolvePath = origin;
			}
		} else if ("fs".equals(scheme)) {
			String path = uri.getSchemeSpecificPart().replaceFirst("//", "");
			// Without widget info, the root is looked up with an empty widget id.
			String widgetId = info != null ? info.id : "";
			String rootPath = UZFileSystem.get().getWidgetRootPath(widgetId);
			resolvePath = rootPath + path;
			if (!isInside(rootPath, resolvePath)) {
				return null;
			}
		} else if ("box".equals(scheme)) {
			String path = uri.getSchemeSpecificPart().replaceFirst("//", "");
			String boxPath = UZFileSystem.get().getBoxPath();

			resolvePath = boxPath + path;
			if (!isInside(boxPath, resolvePath)) {
				return null;
			}

		} else if ("cache".equals(scheme)) {
			String path = uri.getSchemeSpecificPart().replaceFirst("//", "");
			String widgetId = info != null ? info.id : "";

			String cachePath = UZFileSystem.get().getWidgetCachePath(widgetId);
			resolvePath = cachePath + path;
			if (!isInside(cachePath, resolvePath)) {
				return null;
			}
		} else if ("store".equals(scheme)) {
			String path = uri.getSchemeSpecificPart().replaceFirst("//", "");
			String storePath = UZFileSystem.get().getWidgetLoadPath();

			resolvePath = storePath + path;
			if (!isInside(storePath, resolvePath)) {
				return null;
			}
		} else if ("content".equals(scheme)) {
			String[] columns = { "_data" };
			// Asks the content provider for its "_data" file-path column; if the query returns a
			// null cursor, the method returns null.
			Cursor cursor = AppContext.get().getContext().getContentResolver().query(uri, columns, null, null, null);
			if (cursor == null) {
				return resolvePath;
			}
			try {
				int columnIndex = cursor.getColumnIndexOrThrow("_data");
				cursor.moveToFirst();
				resolvePath = cursor.getString(columnIndex);
			} catch (Exception e) {
				return null;
			} finally {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		} else {
			resolvePath = origin;
			// A negative result from mapExtStoragePath makes the path be treated as relative to
			// the widget root, and the same containment check then applies.
			int extIndex = UZFileSystem.get().mapExtStoragePath(resolvePath);
			if (extIndex < 0) {
				String widgetId = info != null ? info.id : "";
				String rootPath = UZFileSystem.get().getWidgetRootPath(widgetId);
				resolvePath = rootPath + resolvePath;
				if (!isInside(rootPath, resolvePath)) {
					return null;
				}
			}
		}
		return resolvePath;
	}

	/**
	 * Both paths are canonicalized, which resolves ".." and symbolic links. The trailing separator
	 * stops "/data/app2" from matching the base "/data/app". An IOException counts as outside.
	 */
	private static boolean isInside(String base, String path) {
		try {
			String root = new File(base == null ? "" : base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = root.endsWith(File.separator) ? root : root + File.separator;
			return target.equals(root) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public static String resolveUrl(String base, String file) {
		return resolveUrlFlagged(base, file, false);
	}

	/**
	 * Returns "" for an empty file, and returns file unchanged if building the URL throws. A true
	 * flag turns off the special handling of query-only references.
	 */
	public static String resolveUrlFlagged(String base, String file, boolean flag) {
		if (file == null || "".equals(file)) {
			return "";
		}
		try {
			final URL url = buildUrl(base, file, flag);
			final String protocol = url.getProtocol();
			if (protocol.contains("http")) {
				return url.toExternalForm();
			} else {
				// For non-http protocols, the result keeps only the protocol and getFile (path
				// plus query), dropping the host and any fragment.
				return protocol + "://" + url.getFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * 获取绝对Url地址
	 * 
	 * @param base
	 *            当前Url
	 * @param file
	 *            相对路径
	 * @return URL 对象
	 * @throws Exception
	 *             构建Url出错
	 */
	public static URL toUrl(String base, String file) throws Exception {
		return buildUrl(base, file, false);
	}

	private static URL buildUrl(String base, String file, boolean flag) throws Exception {
		URL abs = null;

		if (!flag && '?' == file.charAt(0)) {
			int queryIndex = base.lastIndexOf('?');
			if (-1 != queryIndex) {
				base = base.substring(0, queryIndex);
			}
			abs = new URL(base + file);
		} else {
			abs = new URL(new URL(base), file);
		}

		String url = abs.getFile();
		boolean changed = false;

		// Only relative references are cleaned. Leading "/../" loses three characters ("/../x"
		// becomes "/x") and leading "/./" loses two ("/./x" becomes "/x"), repeated until neither
		// prefix is present.
		if (!file.startsWith("/")) {
			while (url.startsWith("/.")) {
				if (url.startsWith("/../")) {
					url = url.substring(3);
					changed = true;
				} else if (url.startsWith("/./") || url.startsWith("/.")) {
					url = url.substring(2);
					changed = true;
				} else {
					break;
				}
			}
		}

		while (true) {
			// Each "/\" collapses to "/": "a/\b" becomes "a/" + "b", and the loop repeats until
			// none remain.
			int slash = url.indexOf("/\\");
			if (-1 == slash) {
				break;
			} else {
				url = url.substring(0, slash + 1) + url.substring(slash + 2);
				changed = true;
			}
		}

		if (changed) {
			// The URL is rebuilt only when the path was actually altered, resolving the cleaned
			// path against the original URL.
			abs = new URL(abs, url);
		}
		return abs;
	}

	public static String getSystemInfo() {
		return DeviceInfo.getInfo(AppContext.get().getContext());
	}

	public static boolean isLocalScheme(String url) {
		if (StringUtils.isEmpty(url)) {
			return false;
		}
		if (url.startsWith("widget:") || url.startsWith("fs:") || url.startsWith("box:") || url.startsWith("cache:")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isWebUrl(String url) {
		// A URL also counts as web if it carries the PathMapper prefix, even when URLUtil does not
		// consider it valid.
		return URLUtil.isValidUrl(url) || url.startsWith(PathMapper.getPrefix());
	}
}
