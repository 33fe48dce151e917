package com.intel.context.service;

import android.os.RemoteException;

import com.intel.context.service.policy.AccessRule;
import com.intel.context.service.policy.PermissionRequest;
import com.intel.context.service.policy.PolicyParser;
import com.intel.context.service.policy.XacmlPolicy;
import com.intel.context.service.policy.XacmlRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Client-side wrapper over IAccessControlBinder. Each remote call passes a CFExceptionContainer;
 * an exception left in it is rethrown to the caller, and a RemoteException becomes
 * genericException.
 */
public class AccessControl {
    private IAccessControlBinder binder;
    /**
     * Generic exception which is thrown when there is any problem communicating with CAC
     */
    private CFException genericException;

    /**
     * Possible Credential types that can be asserted
     */
    public enum CredentialType {
        /**
         * Attribute will match a field in the XACML access request with this ID
         */
        XACML_REQUEST_ATTRIBUTES_APP_ASSERTED              (0),
        ;

        private int code;  

        private CredentialType(int code) {  
            this.code = code;  
        }  

        public final int getCode() {
            return code;  
        }  
    }

    /**
     * Minimal constructor for client side
     * @see Accessor
     */
    public AccessControl(IAccessControlBinder binder) {
        this.binder = binder;

        // Built once per instance and thrown by every method on IPC failure, so callers receive
        // the same object each time.
        genericException = new CFException("There was a problem communicating with CAC",
                CFException.Source.CFERROR_SRC_INTERFACE, CFException.ErrorCode.CFERROR_INTERNAL);
    }

    /**
     * Adds a policy to the selected policy set.
     *
     * @param policySetId    Policy set identifier
     * @param policyToAdd    Policy to be added
     * @return true     Policy successfully added
     *         false    Policy could not be added successfully
     * @throws CFException
     */
    public boolean addPolicy(String policySetId, String policyToAdd)
            throws CFException {
        // Null arguments fail locally with an unchecked IllegalArgumentException, before any IPC.
        if (policySetId==null || policyToAdd==null) {
            throw new IllegalArgumentException();
        }

        try {
            CFExceptionContainer ex = new CFExceptionContainer();
            boolean ret = binder.addPolicy(policySetId, policyToAdd, ex);

            // The remote side reports errors through the container rather than by throwing across
            // the binder.
            if (!ex.isEmpty()) {
                throw ex.getE();
            }
            return ret;
        } catch (RemoteException e) {
        }
        // Reached only after a RemoteException; the remote cause is dropped.
        throw genericException;
    }
    
    /**
     * Removes the identified policy from the selected policy set.
     *
     * @param policySetId    Policy set identifier
     * @param policyId    Policy identifier
     * @return true     Policy successfully removed
     *         false    Policy could not be removed successfully
     * @throws CFException
     */
    public boolean removePolicy(String policySetId, String policyId)
            throws CFException {
        if (policySetId==null || policyId==null) {
            throw new IllegalArgumentException();
        }

        try {
            CFExceptionContainer ex = new CFExceptionContainer();
            boolean ret = binder.removePolicy(policySetId, policyId, ex);

            if (!ex.isEmpty()) {
                throw ex.getE();
            }
            return ret;
        } catch (RemoteException e) {
        }
        throw genericException;
    }

    /**
     * Retrieves the policies in the selected policy set.
     *
     * @param policySetId    Policy set identifier
     * @param policyId    Resource or policy identifier used for filtering
     *
     * @return policy map
     * @throws CFException
     */
    public PolicyMap getPolicies(String policySetId, String policyId)
            throws CFException {
        if (policySetId==null || policyId==null) {
            throw new IllegalArgumentException();
        }

        try {
            CFExceptionContainer ex = new CFExceptionContainer();
            PolicyMap ret = binder.getPolicies(policySetId, policyId, ex);

            if (!ex.isEmpty()) {
                throw ex.getE();
            }
            return ret;
        } catch (RemoteException e) {
        }
        throw genericException;
    }

    /**
     * Used by the App Layer to assert credentials.
     * @param type     Type of credentials
     * @param in The set of credentials to assert
     *
     * @return true if the credentials are valid
     * @throws CFException
     */
    public boolean assertCredentials(CredentialType type, byte[] in)
            throws CFException {
        if (type==null || in==null) {
            throw new IllegalArgumentException();
        }

        try {
            CFExceptionContainer ex = new CFExceptionContainer();
            // Only the enum's int code crosses IPC, so XACML_REQUEST_ATTRIBUTES_APP_ASSERTED is
            // sent as 0.
            boolean ret = binder.assertCredentials(type.getCode(), in, ex);

            if (!ex.isEmpty()) {
                throw ex.getE();
            }
            return ret;
        } catch (RemoteException e) {
        }
        throw genericException;
    }

    /**
     * Used by the App Layer to assert credentials given as a string; the string is
     * encoded as UTF-8.
     * @param type     Type of credentials
     * @param in The set of credentials to assert
     *
     * @return true if the credentials are valid
     * @throws CFException
     */
    public boolean assertCredentials(CredentialType type, String in)
            throws CFException {
        if (type==null || in==null) {
            throw new IllegalArgumentException();
        }

        try {
            // Every Java platform must support UTF-8, so the catch below is not expected to run.
            // For example, "é" is sent as the two bytes C3 A9.
            return assertCredentials(type, in.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        // Reached only if the UTF-8 encoding is reported as unsupported.
        throw genericException;
    }

    /**
     * Returns true if the two lists contain the same elements, regardless of order
     * @param source First list
     * @param target Second list
     * @return True if each list contains all elements of the other
     */
    private boolean isAllSame(List<String> source, List<String> target) {
        // Compares the lists as sets, so order and repeats are ignored. For example, [a, a, b] and
        // [b, a] count as the same, and so do two empty lists.
        return source.containsAll(target) && target.containsAll(source);
    }

    /**
     * Adds an access request
     * @param request A String with the JSON definition of the request
     * @return true If the request was added successfully
     * @throws CFException CFERROR_INVALID_PARAM If there was an error parsing the JSON
     */
    public boolean addAccessRequest(String request) throws CFException {
        // All rules in one request must share the same target values and subscription flag. They
        // become one XACML policy, stored in the "User" set under the request id.
        PermissionRequest permissionRequest;
        try {
            // Malformed JSON is reported as CFERROR_INVALID_PARAM, not as a parse error.
            permissionRequest = new PermissionRequest(request);
        } catch (JSONException e) {
            throw new CFException("Invalid Parameters",
                    CFException.Source.CFERROR_SRC_INTERFACE,
                    CFException.ErrorCode.CFERROR_INVALID_PARAM);
        }
        String id = permissionRequest.getId();
        String requesterApplication = permissionRequest.getRequesterApplication();
        String requesterCertificate = permissionRequest.getRequesterCertificate();
        String requesterUser = permissionRequest.getRequesterUser();
        Map<String, AccessRule> rules = permissionRequest.parsePermissions();
        // An empty id or requester application, or rules that failed to parse, reject the request
        // before any IPC.
        if ("".equals(id) || "".equals(requesterApplication) || (rules == null))    {
            throw new CFException("Invalid Parameters",
                    CFException.Source.CFERROR_SRC_INTERFACE,
                    CFException.ErrorCode.CFERROR_INVALID_PARAM);
        }

        List<String> currentList = new ArrayList<String>();
        if (rules.size() > 0)    {
            AccessRule currentAccessRule = null;
            Iterator it = rules.entrySet().iterator();
            while (it.hasNext())   {
                Map.Entry<String, AccessRule> pairs =
                        (Map.Entry<String, AccessRule>)it.next();
                // The first rule becomes the reference that every rule, itself included, is
                // compared with. Any difference in target values (as sets) or in the subscription
                // flag rejects the whole request.
                if (currentAccessRule == null) {
                    currentAccessRule = pairs.getValue();
                }
                // Now we need to check if the attributes are the same
                if ((!isAllSame(
                        currentAccessRule.getTargetValues(),
                        pairs.getValue().getTargetValues())) ||
                        (currentAccessRule.isSubscription() != pairs.getValue().isSubscription())) {
                    throw new CFException("Invalid Parameters",
                            CFException.Source.CFERROR_SRC_INTERFACE,
                            CFException.ErrorCode.CFERROR_INVALID_PARAM);
                }
            }
            // After the loop every rule matches the reference, so its flag and target values stand
            // for the whole policy.
            boolean isSubscription = currentAccessRule.isSubscription();
            // The cast requires getTargetValues to return an ArrayList.
            currentList = (ArrayList<String>) currentAccessRule.getTargetValues();
            XacmlPolicy totalPolicy = new XacmlPolicy(
                    id,
                    requesterUser,
                    rules,
                    requesterApplication,
                    requesterCertificate,
                    currentList,
                    isSubscription);
            // Always stored in the "User" policy set, the same set that deleteAccessRequest and
            // getAccessRequest use.
            return addPolicy("User", totalPolicy.toString());
        } else {
            // A request whose rule map is empty is rejected as well.
            throw new CFException("Invalid Parameters",
                    CFException.Source.CFERROR_SRC_INTERFACE,
                    CFException.ErrorCode.CFERROR_INVALID_PARAM);
        }
    }

    /**
     * Deletes all the access permissions added corresponding to identifier
     * @param identifier The identifier assigned to a set of requests
     * @return true If all the set of requests were removed without an Exception
     * @throws CFException Generic API exception
     */
    public boolean deleteAccessRequest(String identifier)
            throws CFException {
        try {
            // The identifier is the request id given to addAccessRequest. A null one raises
            // IllegalArgumentException in removePolicy.
            return removePolicy("User", identifier);
        }  catch (CFException e) {
            throw e;
        }
    }

    /**
     * Gets the list of rules configured in CAC
     * @return A list of strings containing JSON definitions for each of the rule in the list
     * @throws CFException Generic API exception
     */
    public List<String> getAccessRequest()
            throws CFException {
        List<String> totalList = new ArrayList<String>();
        PolicyMap policyMap = null;
        try {
            // Reads the "User" set with the filter "All". The result map is keyed by set id, hence
            // the "User" lookup below.
            policyMap = getPolicies("User", "All");
        }  catch (CFException e) {
            throw e;
        }
        List<String> tempList = policyMap.get("User");
        // If any one policy fails to convert, the whole listing is aborted.
        for (int i = 0; i < tempList.size(); i++) {
            String temp = null;
            try {
                temp = convertToJson(tempList.get(i));
            }  catch (CFException e) {
                throw e;
            }
            totalList.add(temp);
        }
        return totalList;
    }

    /**
     * Converts a XACML definition and returns its JSON representation
     * @param inputString A String with a xacml definition
     * @return A String with the JSON request if the conversion is possible
     * @throws CFException If the conversion was not possible
     */
    private String convertToJson(String inputString) throws CFException {
        // Parse failures are internal errors attributed to the framework, unlike the
        // invalid-parameter errors raised for bad client input.
        PolicyParser parser = new PolicyParser();
        try {
            parser.parse(inputString);
        }  catch (XmlPullParserException e) {
            throw new CFException(e.getMessage(),
                    CFException.Source.CFERROR_SRC_FRAMEWORK,
                    CFException.ErrorCode.CFERROR_INTERNAL);
        }  catch (IOException e) {
            throw new CFException(e.getMessage(),
                    CFException.Source.CFERROR_SRC_FRAMEWORK,
                    CFException.ErrorCode.CFERROR_INTERNAL);
        }
        String id = parser.getPolicyId();
        Map<String, String> attributes = parser.getRuleAttributes();
        String requesterApplication = attributes.get("requesterApplication");
        String requesterCertificate = attributes.get("CERTIFICATE");
        String requesterUser = attributes.get("USER");
        List<String> resources = parser.getTargetValues();
        // The policy carries a single permit decision, so every resource gets the same value. For
        // example, resources [a, b] with permit true give {a: true, b: true}.
        Map<String, Boolean> resourcePermission = new HashMap<String, Boolean>();
        for (String resource : resources) {
            resourcePermission.put(resource, parser.isPermit());
        }
        // Subscription maps to "read" and historical maps to "create". Both, one or neither may be
        // present, so the list can be empty.
        List<String> type = new ArrayList<String>();
        if (parser.isSubscription()) {
            type.add("read");
        }
        if (parser.isHistorical()) {
            type.add("create");
        }
        XacmlRequest result = null;
        try {
            // The second field is always empty for converted policies.
            result = new XacmlRequest(id, "",
                    requesterApplication, requesterCertificate,requesterUser,
                            resourcePermission, type
            );
        }  catch (JSONException e) {
            throw new CFException(e.getMessage(),
                    CFException.Source.CFERROR_SRC_FRAMEWORK,
                    CFException.ErrorCode.CFERROR_INTERNAL);
        }
        return result.toString();
    }

}
