package com.intel.context.provider.contacts;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.util.Log;

import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContactsList;
import com.intel.context.item.contactslist.Address;
import com.intel.context.item.contactslist.Contact;
import com.intel.context.item.contactslist.ContactRelatedEvent;
import com.intel.context.item.contactslist.ContactRelationship;
import com.intel.context.item.contactslist.Email;
import com.intel.context.item.contactslist.Phone;
import com.intel.context.item.contactslist.Relationship;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.timer.AlarmTimer;
import com.intel.context.timer.ExpiryListener;
import com.intel.context.timer.TimerException;
import com.intel.context.util.BundleChecks;
import com.intel.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provider of the contacts list.
 * <p>
 * Reads the contacts' data rows (phones, emails, postal addresses, events, relations) from
 * ContactsContract on start and then every MONITOR_INTERVAL milliseconds, and publishes them as
 * one <code>ContactsList</code>. Requires the <code>READ_CONTACTS</code> permission.
 */
public class ContactsProvider implements IStateProvider {

    /** Class tag used in Android log system. **/
    private static final String TAG = ContactsProvider.class.getSimpleName();

    private static final String[] PROJECTION = new String[] {
            Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3 };

    /** Interval for reading the contacts (in milliseconds). Default is 3 hours. */
    private long monitorInterval = 3 * 60 * 60 * 1000;

    private Context context;
    private IProviderPublisher publisher;
    private AlarmTimer timer;

    @Override
    public void start(Context context, IProviderPublisher publisher, Bundle settings)
            throws ContextProviderException {
        this.context = context;
        this.publisher = publisher;

        Utils.requirePermission(context, Manifest.permission.READ_CONTACTS);

        if (settings != null) {
            if (!BundleChecks.hasMatchingType(settings, Long.class, "MONITOR_INTERVAL")) {
                String errorMessage = "MONITOR_INTERVAL setting is an invalid type.";
                Log.e(TAG, errorMessage);
                throw new ContextProviderException(errorMessage);
            }
            monitorInterval = settings.getLong("MONITOR_INTERVAL", monitorInterval);
        }

        publishContacts();

        timer = new AlarmTimer(context);
        try {
            timer.scheduleRepeating(Math.max(1, monitorInterval / 1000), new ExpiryListener() {
                @Override
                public void onExpired() {
                    publishContacts();
                }
            });
        } catch (TimerException e) {
            throw new ContextProviderException(e.getMessage());
        }
    }

    @Override
    public void stop() {
        try {
            timer.cancel();
        } catch (TimerException e) {
            Log.e(TAG, "Unable to cancel timer");
        }
        timer = null;
    }

    private void publishContacts() {
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, PROJECTION,
                Data.MIMETYPE + " IN (?,?,?,?,?)",
                new String[] { CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                        CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                        CommonDataKinds.Relation.CONTENT_ITEM_TYPE },
                Data.CONTACT_ID);
        if (cursor == null) {
            Log.e(TAG, "Contacts are not available");
            return;
        }

        Map<Long, ContactRows> contacts = new LinkedHashMap<Long, ContactRows>();
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                ContactRows rows = contacts.get(id);
                if (rows == null) {
                    String name = cursor.getString(1);
                    rows = new ContactRows(name != null ? name : "");
                    contacts.put(id, rows);
                }
                rows.add(cursor.getString(2), cursor.getString(3), cursor.getInt(4),
                        cursor.getString(5));
            }
        } finally {
            cursor.close();
        }

        List<Contact> list = new ArrayList<Contact>();
        for (ContactRows rows : contacts.values()) {
            list.add(rows.toContact());
        }
        publisher.updateState(new ContactsList(list));
    }

    /**
     * The data rows of one contact, sorted by kind and type. A kind without rows stays unset in
     * the contact, so its getters report it as unavailable.
     */
    private static final class ContactRows {
        private final String name;
        private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
        private final List<ContactRelatedEvent> events = new ArrayList<ContactRelatedEvent>();
        private final List<ContactRelationship> relationships = new ArrayList<ContactRelationship>();

        ContactRows(String name) {
            this.name = name;
        }

        void add(String mimeType, String data, int type, String label) {
            if (data == null) {
                return;
            }
            if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                put(type == CommonDataKinds.Phone.TYPE_HOME ? "homePhone"
                        : type == CommonDataKinds.Phone.TYPE_WORK ? "workPhone"
                        : type == CommonDataKinds.Phone.TYPE_MOBILE ? "mobilePhone" : "otherPhone", data);
            } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                put(type == CommonDataKinds.Email.TYPE_HOME ? "personalEmail"
                        : type == CommonDataKinds.Email.TYPE_WORK ? "workEmail" : "otherEmail", data);
            } else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                put(type == CommonDataKinds.StructuredPostal.TYPE_HOME ? "homeAddress"
                        : type == CommonDataKinds.StructuredPostal.TYPE_WORK ? "workAddress"
                        : "otherAddress", data);
            } else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
                ContactRelatedEvent event = new ContactRelatedEvent();
                event.setName(type == CommonDataKinds.Event.TYPE_BIRTHDAY ? "birthday"
                        : type == CommonDataKinds.Event.TYPE_ANNIVERSARY ? "anniversary"
                        : label != null ? label : "other");
                event.setDate(data);
                events.add(event);
            } else if (CommonDataKinds.Relation.CONTENT_ITEM_TYPE.equals(mimeType)) {
                ContactRelationship relationship = new ContactRelationship();
                relationship.setName(data);
                relationship.setRelationship(relationship(type));
                relationships.add(relationship);
            }
        }

        private void put(String key, String value) {
            List<String> list = values.get(key);
            if (list == null) {
                list = new ArrayList<String>();
                values.put(key, list);
            }
            list.add(value);
        }

        Contact toContact() {
            Contact contact = new Contact(name);
            if (values.containsKey("homePhone") || values.containsKey("workPhone")
                    || values.containsKey("mobilePhone") || values.containsKey("otherPhone")) {
                Phone phone = new Phone();
                phone.setHomePhone(values.get("homePhone"));
                phone.setWorkPhone(values.get("workPhone"));
                phone.setMobilePhone(values.get("mobilePhone"));
                phone.setOtherPhone(values.get("otherPhone"));
                contact.setPhone(phone);
            }
            if (values.containsKey("personalEmail") || values.containsKey("workEmail")
                    || values.containsKey("otherEmail")) {
                Email email = new Email();
                email.setPersonalEmail(values.get("personalEmail"));
                email.setWorkEmail(values.get("workEmail"));
                email.setOtherEmail(values.get("otherEmail"));
                contact.setEmail(email);
            }
            if (values.containsKey("homeAddress") || values.containsKey("workAddress")
                    || values.containsKey("otherAddress")) {
                Address address = new Address();
                address.setHomeAddress(values.get("homeAddress"));
                address.setWorkAddress(values.get("workAddress"));
                address.setOtherAddress(values.get("otherAddress"));
                contact.setAddress(address);
            }
            if (!events.isEmpty()) {
                contact.setEvents(events);
            }
            if (!relationships.isEmpty()) {
                contact.setRelationships(relationships);
            }
            return contact;
        }

        private static Relationship relationship(int type) {
            switch (type) {
            case CommonDataKinds.Relation.TYPE_BROTHER:
                return Relationship.BROTHER;
            case CommonDataKinds.Relation.TYPE_CHILD:
                return Relationship.CHILD;
            case CommonDataKinds.Relation.TYPE_FATHER:
                return Relationship.FATHER;
            case CommonDataKinds.Relation.TYPE_FRIEND:
                return Relationship.FRIEND;
            case CommonDataKinds.Relation.TYPE_MOTHER:
                return Relationship.MOTHER;
            case CommonDataKinds.Relation.TYPE_SISTER:
                return Relationship.SISTER;
            case CommonDataKinds.Relation.TYPE_PARENT:
                return Relationship.PARENT;
            case CommonDataKinds.Relation.TYPE_SPOUSE:
            case CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER:
                return Relationship.SPOUSE;
            default:
                return Relationship.OTHER;
            }
        }
    }
}
