// Stand-in for the access control of the CAC service app (see CacService): policy sets held in
// memory, each policy XACML text under its PolicyId.
package cacservice;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Xml;

import com.intel.context.service.CFException;
import com.intel.context.service.CFExceptionContainer;
import com.intel.context.service.IAccessControlBinder;
import com.intel.context.service.PolicyMap;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * addPolicy reads the policy's PolicyId and the context identifiers it targets (the values matched
 * against urn:intel:cac:4.0:resource:context-id); getPolicies lists a set's policies, all of them
 * for "All", else those with that PolicyId or targeting that identifier.
 */
final class PolicyStore extends IAccessControlBinder.Stub {
    private static final String CONTEXT_ID = "urn:intel:cac:4.0:resource:context-id";
    private static final CFException.Source SOURCE = CFException.Source.CFERROR_SRC_FRAMEWORK_POLICYENGINE;

    private final CacService.Remote remote = new CacService.Remote(this);
    /** Set id to (PolicyId to policy), in the order added. */
    private final Map<String, LinkedHashMap<String, Policy>> sets = new HashMap<String, LinkedHashMap<String, Policy>>();

    private static final class Policy {
        String id;
        String text;
        List<String> resources = new ArrayList<String>();
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public synchronized boolean addPolicy(String setId, String xacml, CFExceptionContainer cfe) {
        if (setId == null || setId.length() == 0) {
            CacService.fail(cfe, SOURCE, CFException.ErrorCode.CFERROR_POLICY_NOSETID, "No policy set id");
            return false;
        }
        Policy policy;
        try {
            policy = read(xacml);
        } catch (Exception e) {
            CacService.fail(cfe, SOURCE, CFException.ErrorCode.CFERROR_POLICY_FORMAT, "Policy is not XACML: " + e.getMessage());
            return false;
        }
        if (policy.id == null || policy.id.length() == 0) {
            CacService.fail(cfe, SOURCE, CFException.ErrorCode.CFERROR_POLICY_NOID, "Policy has no PolicyId");
            return false;
        }
        if (policy.resources.isEmpty()) {
            CacService.fail(cfe, SOURCE, CFException.ErrorCode.CFERROR_POLICY_NORESOURCE, "Policy targets no context identifier");
            return false;
        }
        LinkedHashMap<String, Policy> set = sets.get(setId);
        if (set == null) {
            set = new LinkedHashMap<String, Policy>();
            sets.put(setId, set);
        }
        set.put(policy.id, policy);
        return true;
    }

    @Override
    public synchronized boolean removePolicy(String setId, String policyId, CFExceptionContainer cfe) {
        LinkedHashMap<String, Policy> set = sets.get(setId);
        if (set == null || set.remove(policyId) == null) {
            CacService.fail(cfe, SOURCE, CFException.ErrorCode.CFERROR_NOT_FOUND, "No policy " + policyId + " in set " + setId);
            return false;
        }
        return true;
    }

    @Override
    public synchronized PolicyMap getPolicies(String setId, String filter, CFExceptionContainer cfe) {
        if (setId == null || setId.length() == 0) {
            CacService.fail(cfe, SOURCE, CFException.ErrorCode.CFERROR_POLICY_NOSETID, "No policy set id");
            return null;
        }
        ArrayList<String> texts = new ArrayList<String>();
        LinkedHashMap<String, Policy> set = sets.get(setId);
        if (set != null) {
            for (Policy policy : set.values()) {
                if ("All".equals(filter) || policy.id.equals(filter) || policy.resources.contains(filter)) {
                    texts.add(policy.text);
                }
            }
        }
        // PolicyMap is filled the way it crosses a binder: a Bundle of string lists by set id.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(setId, texts);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            parcel.setDataPosition(0);
            return PolicyMap.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public boolean assertCredentials(int type, byte[] credentials, CFExceptionContainer cfe) {
        CacService.fail(cfe, SOURCE, CFException.ErrorCode.CFERROR_NOT_IMPLEMENTED, "The stand-in checks no credentials");
        return false;
    }

    private static Policy read(String xacml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xacml));
        Policy policy = new Policy();
        policy.text = xacml;
        String value = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("Policy")) {
                policy.id = parser.getAttributeValue(null, "PolicyId");
            } else if (tag.equals("AttributeValue")) {
                value = parser.nextText();
            } else if (tag.equals("AttributeDesignator")
                    && CONTEXT_ID.equals(parser.getAttributeValue(null, "AttributeId"))
                    && value != null && !policy.resources.contains(value)) {
                policy.resources.add(value);
            }
        }
        return policy;
    }
}
