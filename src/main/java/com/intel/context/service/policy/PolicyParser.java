/*
 * Reads an XACML-style XML policy with a pull parser and keeps what it needs in fields: the policy
 * id, the context identifiers from the policy Target, the Rule's Effect, and a map of short
 * attribute keys to values from the Rule's Target. parse must run before the getters; until then
 * they return the initial values. Each parse method requires the parser to sit on its element's
 * START_TAG and returns with it on that element's END_TAG, so the caller's loop can step to the
 * next sibling. Unknown elements are skipped whole, and a repeated child usually replaces the
 * earlier result.
 */
package com.intel.context.service.policy;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Policy parser implementation
 *
 */
public final class PolicyParser
{
	/**
	 * Set from the Rule's Effect attribute; isPermit compares it with "Permit".
	 */
	private String effect = "";

	private String policyId = "";

	/**
	 * Deduplicated context identifiers from the policy-level Target, or null when no Target or
	 * AnyOf was found.
	 */
	private List<String> targetValues = null;

	/**
	 * Short designator keys such as "API" or "USER" mapped to their AttributeValue text, taken
	 * from the Rule's Target.
	 */
	private Map<String, String> ruleAttributes = null;

	/**
	 * Set by parseMatch only when an API value appears before its designator; isSubscription also
	 * checks the map.
	 */
	private boolean subscription = false;

	private boolean historical = false;

	public final void parse(final String p_policy) throws XmlPullParserException, IOException
	{
		final XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		// Passing null as the encoding lets the parser detect it; nextTag moves past the prolog to
		// the root element, which parsePolicy requires to be Policy.
		parser.setInput(new ByteArrayInputStream(p_policy.getBytes()), null);
		parser.nextTag();
		parsePolicy(parser);
	}

	public final boolean isPermit()
	{
		return this.effect.equals("Permit");
	}

	public final String getPolicyId()
	{
		return this.policyId;
	}

	public final List<String> getTargetValues()
	{
		return this.targetValues;
	}

	public final Map<String, String> getRuleAttributes()
	{
		return this.ruleAttributes;
	}

	public final boolean isSubscription()
	{
		boolean ret =  this.subscription;

		// The map check covers a Match whose designator comes before its value. With
		// AttributeDesignator (API) first and then AttributeValue "SUBSCRIPTION", the flag stays
		// false, but the map ends with API set to SUBSCRIPTION and this returns true.
		if (ret == false && this.ruleAttributes != null)
		{
			String api = this.ruleAttributes.get("API");
			if (api != null)
			{
				ret = api.equals("SUBSCRIPTION");
			}
		}

		return ret;
	}

	public final boolean isHistorical()
	{
		boolean ret =  this.historical;

		if (ret == false && this.ruleAttributes != null)
		{
			String api = this.ruleAttributes.get("API");
			if (api != null)
			{
				ret = api.equals("HISTORICAL");
			}
		}

		return ret;
	}

	private void parsePolicy(final XmlPullParser p_parser) throws XmlPullParserException, IOException
	{
		String tag = null;

		p_parser.require(XmlPullParser.START_TAG, null, "Policy");
		this.policyId = p_parser.getAttributeValue(null, "PolicyId");
		// Text and other non-tag events are ignored; the loop stops at the END_TAG of Policy
		// because each child handler consumes its own end tag.
		while (p_parser.next() != XmlPullParser.END_TAG)
		{
			if (p_parser.getEventType() == XmlPullParser.START_TAG)
			{
				tag = p_parser.getName();
				if (tag.equals("Target"))
				{
					this.targetValues = parseTarget(p_parser);
				}
				else if (tag.equals("Rule"))
				{
					this.ruleAttributes = parseRule(p_parser);
				}
				else
				{
					PolicyParser.skipElement(p_parser);
				}
			}
		}
	}

	/**
	 * Skips the current element including all of its children.
	 */
	private static void skipElement(final XmlPullParser p_parser) throws XmlPullParserException, IOException
	{
		// Throws IllegalStateException unless the parser is on a START_TAG.
		if (p_parser.getEventType() != XmlPullParser.START_TAG)
		{
			throw new IllegalStateException();
		}
		// Counts open tags. For <A><B/></A>, starting on A: B start makes 2, B end makes 1, and A
		// end makes 0, which stops the loop on A's END_TAG.
		int depth = 1;
		while (depth != 0)
		{
			switch (p_parser.next())
			{
				case XmlPullParser.END_TAG:
					depth--;
				break;

				case XmlPullParser.START_TAG:
					depth++;
				break;
			}
		}
	}

	private List<String> parseTarget(final XmlPullParser p_parser) throws XmlPullParserException, IOException
	{
		p_parser.require(XmlPullParser.START_TAG, null, "Target");
		List<String> ret = null;
		String tag = null;
		while (p_parser.next() != XmlPullParser.END_TAG)
		{
			if (p_parser.getEventType() == XmlPullParser.START_TAG)
			{
				tag = p_parser.getName();
				if (tag.equals("AnyOf"))
				{
					// A later AnyOf replaces the list from an earlier one rather than adding to
					// it.
					ret = parseAnyOf(p_parser);
				}
				else
				{
					PolicyParser.skipElement(p_parser);
				}
			}
		}

		return ret;
	}

	private List<String> parseAnyOf(final XmlPullParser p_parser) throws XmlPullParserException, IOException
	{
		p_parser.require(XmlPullParser.START_TAG, null, "AnyOf");

		List<String> ret = new ArrayList<String>();
		String tag = null;

		while (p_parser.next() != XmlPullParser.END_TAG)
		{
			if (p_parser.getEventType() == XmlPullParser.START_TAG)
			{
				tag = p_parser.getName();
				if (tag.equals("AllOf"))
				{
					final String resource = parseAllOf(p_parser);
					// Each AllOf adds at most one identifier, and repeated identifiers are added
					// only once. An AllOf without a Match gives null, which is likewise kept only
					// once.
					if (!ret.contains(resource))
					{
						ret.add(resource);
					}
				}
				else
				{
					PolicyParser.skipElement(p_parser);
					tag = p_parser.getName();
				}
			}
		}

		return ret;
	}

	private String parseAllOf(final XmlPullParser p_parser) throws XmlPullParserException, IOException
	{
		String ret = null;
		p_parser.require(XmlPullParser.START_TAG, null, "AllOf");
		while (p_parser.next() != XmlPullParser.END_TAG)
		{
			if (p_parser.getEventType() == XmlPullParser.START_TAG)
			{
				final String tag = p_parser.getName();
				if (tag.equals("Match"))
				{
					// Only the last Match in an AllOf counts.
					ret = parseTargetMatch(p_parser);
				}
				else
				{
					PolicyParser.skipElement(p_parser);
				}
			}
		}

		return ret;
	}

	/**
	 * Reads a policy target match; only context identifier designators are accepted.
	 */
	private String parseTargetMatch(final XmlPullParser p_parser) throws XmlPullParserException, IOException
	{
		p_parser.require(XmlPullParser.START_TAG, null, "Match");
		String ret = null;
		String tag = null;
		while (p_parser.next() != XmlPullParser.END_TAG)
		{
			if (p_parser.getEventType() == XmlPullParser.START_TAG)
			{
				tag = p_parser.getName();
				if (tag.equals("AttributeValue"))
				{
					ret = parseAttributeValue(p_parser);
				}
				else if (tag.equals("AttributeDesignator"))
				{
					// Any designator other than the context-id one aborts the whole parse with a
					// RuntimeException.
					if (!parseAttributeDesignator(p_parser).equals("IDENTIFIER"))
					{
						throw new RuntimeException("Invalid policy");
					}
				}
				else
				{
					PolicyParser.skipElement(p_parser);
				}
			}
		}

		return ret;
	}

	private String parseAttributeValue(final XmlPullParser p_parser) throws IOException, XmlPullParserException
	{
		p_parser.require(XmlPullParser.START_TAG, null, "AttributeValue");
		String ret = "";
		// An empty element goes straight to END_TAG and yields "". After text, nextTag must reach
		// the end tag, so nested elements inside a value make the parser throw.
		if (p_parser.next() == XmlPullParser.TEXT)
		{
			ret = p_parser.getText();
			p_parser.nextTag();
		}

		p_parser.require(XmlPullParser.END_TAG, null, "AttributeValue");

		return ret;
	}

	private HashMap<String, String> parseRule(final XmlPullParser p_parser) throws XmlPullParserException, IOException
	{
		p_parser.require(XmlPullParser.START_TAG, null, "Rule");
		// Stores the Effect as a side effect, so when there are several Rules the last one sets
		// both effect and ruleAttributes.
		this.effect = p_parser.getAttributeValue(null, "Effect");
		HashMap<String, String> ret = null;
		String tag = null;
		while (p_parser.next() != XmlPullParser.END_TAG)
		{
			if (p_parser.getEventType() == XmlPullParser.START_TAG)
			{
				tag = p_parser.getName();
				if (tag.equals("Target"))
				{
					ret = parseRuleTarget(p_parser);
				}
				else
				{
					PolicyParser.skipElement(p_parser);
				}
			}
		}

		return ret;
	}

	private HashMap<String, String> parseRuleTarget(final XmlPullParser p_parser) throws XmlPullParserException, IOException
	{
		p_parser.require(XmlPullParser.START_TAG, null, "Target");
		HashMap<String, String> ret = null;
		String tag = null;
		while (p_parser.next() != XmlPullParser.END_TAG)
		{
			if (p_parser.getEventType() == XmlPullParser.START_TAG)
			{
				tag = p_parser.getName();
				if (tag.equals("AnyOf"))
				{
					ret = parseRuleAnyOf(p_parser);
				}
				else
				{
					skipElement(p_parser);
				}
			}
		}

		return ret;
	}

	private HashMap<String, String> parseRuleAnyOf(final XmlPullParser p_parser) throws XmlPullParserException, IOException
	{
		p_parser.require(XmlPullParser.START_TAG, null, "AnyOf");

		HashMap<String, String> ret = null;
		String tag = null;

		while (p_parser.next() != XmlPullParser.END_TAG)
		{
			if (p_parser.getEventType() == XmlPullParser.START_TAG)
			{
				tag = p_parser.getName();
				if (tag.equals("AllOf"))
				{
					// Unlike parseAnyOf, each AllOf replaces the previous map, so only the last
					// AllOf's attributes survive.
					ret =  parseRuleAllOf(p_parser);
				}
				else
				{
					skipElement(p_parser);
					tag = p_parser.getName();
				}
			}
		}

		return ret;
	}

	private HashMap<String, String> parseRuleAllOf(final XmlPullParser p_parser) throws XmlPullParserException, IOException
	{
		p_parser.require(XmlPullParser.START_TAG, null, "AllOf");

		HashMap<String, String> ret = new HashMap<String, String>();
		String tag = null;

		while (p_parser.next() != XmlPullParser.END_TAG)
		{
			if (p_parser.getEventType() == XmlPullParser.START_TAG)
			{
				tag = p_parser.getName();
				if (tag.equals("Match"))
				{
					// Merges every Match in the AllOf; a later Match with the same key overwrites
					// the earlier value.
					ret.putAll(parseMatch(p_parser));
				}
				else
				{
					skipElement(p_parser);
				}
			}
		}

		return ret;
	}

	/**
	 * Reads a rule match into a designator to value entry and records the API type.
	 */
	private HashMap<String, String> parseMatch(final XmlPullParser p_parser) throws XmlPullParserException, IOException
	{
		p_parser.require(XmlPullParser.START_TAG, null, "Match");

		final HashMap<String, String> ret = new HashMap<String, String>();

		String tag = null;
		String value = "";
		String designator = "";

		while (p_parser.next() != XmlPullParser.END_TAG)
		{
			if (p_parser.getEventType() == XmlPullParser.START_TAG)
			{
				tag = p_parser.getName();
				if (tag.equals("AttributeValue"))
				{
					value = parseAttributeValue(p_parser);
				}
				else if (tag.equals("AttributeDesignator"))
				{
					designator = parseAttributeDesignator(p_parser);

					// The flags are set only when the value has already been read, because value
					// still holds "" if the designator comes first.
					if (designator.equals("API"))
					{
						if (value.equals("SUBSCRIPTION"))
						{
							this.subscription = true;
						}
						else if (value.equals("HISTORICAL"))
						{
							this.historical = true;
						}
					}
				}
				else
				{
					skipElement(p_parser);
				}
			}
		}

		// Unrecognised designators are dropped. A Match with no designator keeps the initial "" as
		// its key.
		if (!designator.equals("UNKNOWN"))
		{
			ret.put(designator, value);
		}

		return ret;
	}

	/**
	 * Maps the XACML category and attribute id of a designator to a short key.
	 */
	private String parseAttributeDesignator(final XmlPullParser p_parser) throws XmlPullParserException, IOException
	{
		p_parser.require(XmlPullParser.START_TAG, null, "AttributeDesignator");
		final String category = p_parser.getAttributeValue(null, "Category");
		final String attributeId = p_parser.getAttributeValue(null, "AttributeId");

		String ret = "UNKNOWN";
		// Each recognised category and attribute-id pair maps to one short key; every other pair
		// returns "UNKNOWN".
		if (category.equals("urn:oasis:names:tc:xacml:1.0:subject-category:access-subject") && attributeId.equals("urn:oasis:names:tc:xacml:1.0:subject:subject-id"))
		{
			ret = "USER";
		}
		else if (category.equals("urn:oasis:names:tc:xacml:1.0:subject-category:codebase") && attributeId.equals("urn:oasis:names:tc:xacml:1.0:subject:subject-id"))
		{
			ret = "requesterApplication";
		}
		else if (category.equals("urn:oasis:names:tc:xacml:3.0:attribute-category:action") && attributeId.equals("urn:oasis:names:tc:xacml:1.0:action:action-id"))
		{
			ret = "API";
		}
		else if (category.equals("urn:oasis:names:tc:xacml:3.0:attribute-category:resource") && attributeId.equals("urn:intel:cac:4.0:resource:owner-id"))
		{
			ret = "OWNER";
		}
		else if (category.equals("urn:oasis:names:tc:xacml:1.0:subject-category:codebase") && attributeId.equals("urn:intel:cac:4.0:signature:X509Certificate"))
		{
			ret = "CERTIFICATE";
		}
		else if (category.equals("urn:oasis:names:tc:xacml:3.0:attribute-category:resource") && attributeId.equals("urn:intel:cac:4.0:resource:context-id"))
		{
			ret = "IDENTIFIER";
		}

		// Moves to the designator's END_TAG, which assumes the element is empty apart from
		// whitespace.
		p_parser.nextTag();

		return ret;
	}
}
