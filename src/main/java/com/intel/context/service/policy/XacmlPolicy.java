package com.intel.context.service.policy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * XACML 3.0 policy written from a permission request, in the form PolicyParser reads back.
 * The policy target lists the resources; each resource has a rule with the effect of its
 * AccessRule, matching the requester (user, application, certificate) and the API of each
 * operation: "read" is SUBSCRIPTION, "create" is HISTORICAL.
 */
public final class XacmlPolicy {
    private static final String STRING_EQUAL = "urn:oasis:names:tc:xacml:1.0:function:string-equal";
    private static final String STRING_TYPE = "http://www.w3.org/2001/XMLSchema#string";

    private String id;
    private String user;
    private Map<String, AccessRule> rules;
    private String application;
    private String certificate;
    private List<String> apis = new ArrayList<String>();

    /**
     * @param p_rules rule of each resource
     * @param p_targetValues operations shared by all rules
     * @param p_isSubscription whether the rules cover "read"
     */
    public XacmlPolicy(String p_id, String p_user, Map<String, AccessRule> p_rules,
            String p_application, String p_certificate, List<String> p_targetValues,
            boolean p_isSubscription) {
        id = p_id;
        user = p_user;
        rules = p_rules;
        application = p_application;
        certificate = p_certificate;
        if (p_isSubscription) {
            apis.add("SUBSCRIPTION");
        }
        if (p_targetValues.contains("create")) {
            apis.add("HISTORICAL");
        }
    }

    @Override
    public String toString() {
        StringBuilder xml = new StringBuilder();
        xml.append("<Policy xmlns=\"urn:oasis:names:tc:xacml:3.0:core:schema:wd-17\" PolicyId=\"")
                .append(escape(id))
                .append("\" RuleCombiningAlgId=\"urn:oasis:names:tc:xacml:1.0:rule-combining-algorithm:deny-overrides\" Version=\"1.0\">");
        xml.append("<Target><AnyOf>");
        for (String resource : rules.keySet()) {
            xml.append("<AllOf>");
            appendResourceMatch(xml, resource);
            xml.append("</AllOf>");
        }
        xml.append("</AnyOf></Target>");
        for (Map.Entry<String, AccessRule> rule : rules.entrySet()) {
            xml.append("<Rule RuleId=\"").append(escape(id + ":" + rule.getKey()))
                    .append("\" Effect=\"").append(rule.getValue().getEffect()).append("\">");
            xml.append("<Target><AnyOf>");
            // One AllOf per API (any of them matches); a rule with no API matches the requester only.
            List<String> ruleApis = apis.isEmpty() ? Collections.<String>singletonList(null) : apis;
            for (String api : ruleApis) {
                xml.append("<AllOf>");
                appendResourceMatch(xml, rule.getKey());
                appendMatch(xml, user, "urn:oasis:names:tc:xacml:1.0:subject-category:access-subject",
                        "urn:oasis:names:tc:xacml:1.0:subject:subject-id");
                appendMatch(xml, application, "urn:oasis:names:tc:xacml:1.0:subject-category:codebase",
                        "urn:oasis:names:tc:xacml:1.0:subject:subject-id");
                appendMatch(xml, certificate, "urn:oasis:names:tc:xacml:1.0:subject-category:codebase",
                        "urn:intel:cac:4.0:signature:X509Certificate");
                if (api != null) {
                    appendMatch(xml, api, "urn:oasis:names:tc:xacml:3.0:attribute-category:action",
                            "urn:oasis:names:tc:xacml:1.0:action:action-id");
                }
                xml.append("</AllOf>");
            }
            xml.append("</AnyOf></Target></Rule>");
        }
        xml.append("</Policy>");
        return xml.toString();
    }

    private static void appendResourceMatch(StringBuilder xml, String resource) {
        appendMatch(xml, resource, "urn:oasis:names:tc:xacml:3.0:attribute-category:resource",
                "urn:intel:cac:4.0:resource:context-id");
    }

    /**
     * A string-equal match, the value before the designator as XACML orders them.
     */
    private static void appendMatch(StringBuilder xml, String value, String category, String attributeId) {
        xml.append("<Match MatchId=\"").append(STRING_EQUAL).append("\">")
                .append("<AttributeValue DataType=\"").append(STRING_TYPE).append("\">")
                .append(escape(value)).append("</AttributeValue>")
                .append("<AttributeDesignator Category=\"").append(category)
                .append("\" AttributeId=\"").append(attributeId)
                .append("\" DataType=\"").append(STRING_TYPE).append("\" MustBePresent=\"false\"/>")
                .append("</Match>");
    }

    /**
     * A null value is written as empty.
     */
    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
