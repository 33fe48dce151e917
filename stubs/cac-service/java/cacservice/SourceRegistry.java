// Stand-in for the context source registry of the CAC service app (see CacService): the sources
// registered through the publisher interface, and the identifier query answered from them.
package cacservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Xml;

import com.intel.context.service.CFException;
import com.intel.context.service.CFExceptionContainer;
import com.intel.context.service.Duration;
import com.intel.context.service.IPublisherBinder;
import com.intel.context.service.ISourceAccess;
import com.intel.context.service.IdentifierInfo;
import com.intel.context.service.IdentifierQuery;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A source is registered either running (RegisterContextSource, with its ISourceAccess) or by its
 * XML description (RegisterNewContextSource). The description declares the context identifiers
 * the source provides, one element each, anywhere in the document:
 * {@code <Identifier name=".." description=".." schema=".." multiValued="true|false"
 * timeProjectionWindow="ms" locationProjectionRadius=".." maxAge=".." maxItemCount=".."
 * encrypted="true|false"/>}. The identifier query answers with the IdentifierInfo of an identifier
 * of a registered source, or CFERROR_NOT_FOUND.
 */
final class SourceRegistry extends IPublisherBinder.Stub {
    private static final CFException.Source SOURCE = CFException.Source.CFERROR_SRC_FRAMEWORK;

    private final CacService.Remote remote = new CacService.Remote(this);
    final IBinder query = new Query();

    private static final class Source {
        ISourceAccess access;
        String xmlPath;
        List<IdentifierInfo> identifiers = new ArrayList<IdentifierInfo>();
    }

    private final Map<String, Source> sources = new LinkedHashMap<String, Source>();

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public synchronized boolean RegisterContextSource(String id, ISourceAccess access, CFExceptionContainer e) {
        if (id == null || id.length() == 0 || access == null) {
            CacService.fail(e, SOURCE, CFException.ErrorCode.CFERROR_INVALID_PARAM, "No source id or source access");
            return false;
        }
        Source source = new Source();
        source.access = access;
        sources.put(id, source);
        return true;
    }

    @Override
    public synchronized boolean RegisterNewContextSource(String id, String xml, String xmlPath, CFExceptionContainer e) {
        Source source = new Source();
        source.xmlPath = xmlPath;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("Identifier")) {
                    source.identifiers.add(identifier(parser));
                }
            }
        } catch (Exception bad) {
            CacService.fail(e, SOURCE, CFException.ErrorCode.CFERROR_INVALID_PARAM, "Bad source description: " + bad.getMessage());
            return false;
        }
        if (id.length() == 0 || source.identifiers.isEmpty()) {
            CacService.fail(e, SOURCE, CFException.ErrorCode.CFERROR_INVALID_PARAM, "No source id or no identifier declared");
            return false;
        }
        sources.put(id, source);
        return true;
    }

    @Override
    public synchronized boolean UnregisterNewContextSource(String id, CFExceptionContainer e) {
        if (sources.remove(id) == null) {
            CacService.fail(e, SOURCE, CFException.ErrorCode.CFERROR_NOT_FOUND, "No source " + id);
            return false;
        }
        return true;
    }

    private static IdentifierInfo identifier(XmlPullParser p) {
        return new IdentifierInfo(p.getAttributeValue(null, "name"), p.getAttributeValue(null, "description"),
                p.getAttributeValue(null, "schema"), Boolean.parseBoolean(p.getAttributeValue(null, "multiValued")),
                new Duration(p.getAttributeValue(null, "timeProjectionWindow") == null,
                        number(p, "timeProjectionWindow")),
                (int) number(p, "locationProjectionRadius"), (int) number(p, "maxAge"),
                (int) number(p, "maxItemCount"), Boolean.parseBoolean(p.getAttributeValue(null, "encrypted")));
    }

    private static long number(XmlPullParser p, String attribute) {
        String value = p.getAttributeValue(null, attribute);
        return value == null ? 0 : Long.parseLong(value);
    }

    synchronized IdentifierInfo find(String name) {
        for (Source source : sources.values()) {
            for (IdentifierInfo info : source.identifiers) {
                if (info.getName() != null && info.getName().equals(name)) {
                    return info;
                }
            }
        }
        return null;
    }

    /** The identifier query, laid out as IdentifierQuery makes it. */
    private final class Query extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IdentifierQuery.TRANSACTION_getIdentifierInfo) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(IdentifierQuery.DESCRIPTOR);
            String name = data.readString();
            IdentifierInfo info = find(name);
            CFExceptionContainer e = new CFExceptionContainer();
            if (info == null) {
                CacService.fail(e, SOURCE, CFException.ErrorCode.CFERROR_NOT_FOUND, "No registered source provides " + name);
            }
            reply.writeNoException();
            if (info != null) {
                reply.writeInt(1);
                info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
            reply.writeInt(1);
            e.writeToParcel(reply, 1);
            return true;
        }
    }
}
