package com.intel.context.provider.descriptor;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the custom provider descriptors shipped in the app's assets folder "customproviders", one
 * or more Provider elements per xml file:
 *
 * <pre>
 * &lt;Providers&gt;
 *   &lt;Provider&gt;
 *     &lt;Urn&gt;urn:company:context:provider&lt;/Urn&gt;
 *     &lt;ClassName&gt;com.company.MyProvider&lt;/ClassName&gt;
 *     &lt;ItemClass&gt;com.company.MyItem&lt;/ItemClass&gt;
 *     &lt;Library&gt;x86/libmine.so&lt;/Library&gt;               (optional)
 *     &lt;PushToCloudSensing&gt;false&lt;/PushToCloudSensing&gt;  (optional)
 *   &lt;/Provider&gt;
 * &lt;/Providers&gt;
 * </pre>
 */
public final class ProviderDescriptorLoader {
	private static final String logTag = ProviderDescriptorLoader.class.getName();

	private static final String FOLDER = "customproviders";

	private Context context = null;

	public ProviderDescriptorLoader(Context appContext) {
		if (appContext == null) {
			throw new IllegalArgumentException("appContext parameter can not be null");
		}

		this.context = appContext;
	}

	/**
	 * Descriptors of every file in the folder, in file name order. A file that cannot be read or
	 * parsed is logged and skipped; no folder gives an empty list.
	 */
	public final List<ProviderDescriptor> loadDescriptors() {
		List<ProviderDescriptor> descriptors = new ArrayList<ProviderDescriptor>();

		String[] files = null;
		try {
			files = context.getAssets().list(FOLDER);
		} catch (IOException e) {
			Log.e(ProviderDescriptorLoader.logTag, "Error listing the custom provider descriptors");
		}
		if (files == null) {
			return descriptors;
		}
		java.util.Arrays.sort(files);

		for (String file : files) {
			try {
				descriptors.addAll(parseDescriptors(FOLDER + "/" + file));
			} catch (XmlPullParserException e) {
				Log.e(ProviderDescriptorLoader.logTag, "Error parsing descriptor " + file);
			} catch (IOException e) {
				Log.e(ProviderDescriptorLoader.logTag, "Error reading descriptor " + file);
			}
		}
		return descriptors;
	}

	/**
	 * Element names match case-insensitively, as in ProviderConfigParser; only entries closed by a
	 * Provider end tag count.
	 */
	private List<ProviderDescriptor> parseDescriptors(String fileName)
			throws XmlPullParserException, IOException {

		List<ProviderDescriptor> list = new ArrayList<ProviderDescriptor>();
		ProviderDescriptor descriptor = null;

		InputStream in = context.getAssets().open(fileName);
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String elementName = parser.getName();

				if (eventType == XmlPullParser.START_TAG) {
					if (elementName.equalsIgnoreCase("Provider")) {
						descriptor = new ProviderDescriptor();
					} else if (descriptor != null) {
						if (elementName.equalsIgnoreCase("Urn")) {
							descriptor.setUrn(parser.nextText().trim());
						} else if (elementName.equalsIgnoreCase("ClassName")) {
							descriptor.setClassName(parser.nextText().trim());
						} else if (elementName.equalsIgnoreCase("ItemClass")) {
							descriptor.setItemClassName(parser.nextText().trim());
						} else if (elementName.equalsIgnoreCase("Library")) {
							descriptor.setLibrary(parser.nextText().trim());
						} else if (elementName.equalsIgnoreCase("PushToCloudSensing")) {
							descriptor.setPushToCloudSensing(Boolean.valueOf(parser.nextText().trim()));
						}
					}
				} else if (eventType == XmlPullParser.END_TAG
						&& elementName.equalsIgnoreCase("Provider") && descriptor != null) {
					list.add(descriptor);
					descriptor = null;
				}
				eventType = parser.next();
			}
		} finally {
			in.close();
		}
		return list;
	}
}
