/*
 * Reads an XML file from the app's assets and builds one ProviderInfo for each closed Provider
 * element. openParser creates a pull parser over the asset stream, and parseProviders walks its
 * events. It fills the current ProviderInfo from ContextType and PushToCloudSensing children,
 * matched by tag name without regard to case, and collects it at the Provider end tag.
 */
package com.intel.context.provider2;

import android.content.Context;
import android.util.Log;

import com.intel.context.exception.ContextException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ProviderConfigParser {
	private static final String logTag = ProviderConfigParser.class.getName();

	private Context context = null;

	/**
	 * The context is needed only to reach the asset manager in openParser.
	 */
	public ProviderConfigParser(Context appContext) {
		if (appContext == null) {
			throw new IllegalArgumentException("appContext parameter can not be null");
		}

		this.context = appContext;
	}

	public final ArrayList<ProviderInfo> parseProviders(String fileName)
			throws XmlPullParserException, IOException, ContextException {

		// Stays null if the parser factory fails, so callers can get null back instead of a list.
		ArrayList<ProviderInfo> providerInfoList = null;
		ProviderInfo providerInfo = null;

		XmlPullParser parser = openParser(fileName);
		if (parser != null) {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String elementName = null;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created at START_DOCUMENT, so a well-formed file that contains
					// no Provider elements yields an empty list.
					providerInfoList = new ArrayList<ProviderInfo>();
					break;
				case XmlPullParser.START_TAG:
					elementName = parser.getName();
					// Each Provider start tag begins a fresh object, replacing whatever the
					// previous one held.
					if (elementName.equalsIgnoreCase("Provider")) {
						providerInfo = new ProviderInfo();
					} else if (providerInfo != null) {
						if (elementName.equalsIgnoreCase("ContextType")) {
							// nextText consumes the element's text and moves to its end tag, so
							// the parser.next() below moves past that element.
							providerInfo.resolveContextType(parser.nextText());
						} else if (elementName.equalsIgnoreCase("PushToCloudSensing")) {
							// Boolean.valueOf returns true only for "true", ignoring case; any
							// other text, such as "yes" or "1", gives false.
							providerInfo.setPushToCloudSensing(Boolean.valueOf(parser.nextText()));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					elementName = parser.getName();
					// Objects are added only at the end tag. Because providerInfo is never reset,
					// a second end tag with no new start tag would add the same object again.
					if (elementName.equalsIgnoreCase("Provider")
							&& providerInfo != null) {
						providerInfoList.add(providerInfo);
					}
					break;
				}
				eventType = parser.next();
			}
		}
		return providerInfoList;
	}

	/**
	 * Returns null only when the factory cannot create a parser; a missing asset or a setup
	 * failure is logged and rethrown.
	 */
	private XmlPullParser openParser(String filename)
			throws XmlPullParserException, IOException {

		XmlPullParser parser = null;
		
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
		} catch (XmlPullParserException e) {
			Log.e(ProviderConfigParser.logTag, "There was an error obtaining xml parser from factory.");
			e.printStackTrace();
		}
		
		if (parser != null) {
			try {
				InputStream assetFileStream = context.getAssets().open(filename);
				// With namespace processing off, tag names are matched exactly as written in the
				// file, prefixes included.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				// A null encoding lets the parser detect the encoding from the document itself.
				parser.setInput(assetFileStream, null);
				
			} catch (IOException e) {
				Log.e(ProviderConfigParser.logTag, "Error opening file");
				throw e;
				
			} catch (XmlPullParserException e) {
				Log.e(ProviderConfigParser.logTag, "Error while setting parser");
				throw e;
			}
		}

		return parser;
	}
}
