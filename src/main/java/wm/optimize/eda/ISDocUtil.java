/*
 * Builds the nested IData document for one EDA event from a body string, an event type and a
 * timestamp. getISDoc wraps the result of prepareISDoc, and prepareISDoc combines the header from
 * prepareISDocHeader with a body document. The resulting shape is {documentTypeName: "", event:
 * {header: {Kind: "Event", Type, Start}, body: {DATA: eventBody}}, endpointUris: []}.
 */
package wm.optimize.eda;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

public class ISDocUtil implements Serializable {

	private static final long serialVersionUID = 1L;

	public static IData getISDoc(String eventBody, String eventType, Date timestamp) throws IOException {
		IData out = IDataFactory.create();
		IDataCursor idc = out.getCursor();
		// The document type name is set to the empty string, and later callers receive it
		// unchanged.
		idc.insertAfter(IProcessEventEdaPublisher.KEY_EDA_DOCUMENT_TYPE_NAME, IProcessEventEdaPublisher.EMPTY_STRING);
		idc.insertAfter(IProcessEventEdaPublisher.KEY_EDA_EVENT, prepareISDoc(eventBody, eventType, timestamp));
		// The endpoint list is an empty array rather than null; NervServiceInvoker.emitMessage
		// treats an empty array as a request for default routing.
		idc.insertAfter(IProcessEventEdaPublisher.KEY_EDA_ENDPOINT_URIS, new String[0]);
		// The cursor is released only after all three inserts, because insertAfter keeps keys in
		// insertion order relative to the cursor.
		idc.destroy();
		return out;
	}

	public static IData prepareISDoc(String eventBody, String eventType, Date timestamp) throws IOException {
		IData out = IDataFactory.create();
		IDataCursor idc = out.getCursor();
		idc.insertAfter(IProcessEventEdaPublisher.KEY_EDA_HEADER, prepareISDocHeader(eventType, timestamp));

		IData body = IDataFactory.create();
		IDataCursor bodyCursor = body.getCursor();
		// The body string is stored as given, with no parsing or escaping.
		bodyCursor.insertAfter(IProcessEventEdaPublisher.XML, eventBody);
		bodyCursor.destroy();
		idc.insertAfter(IProcessEventEdaPublisher.KEY_EDA_BODY, body);

		idc.destroy();
		return out;
	}

	public static IData prepareISDocHeader(String eventType, Date timestamp) throws IOException {
		IData out = IDataFactory.create();
		IDataCursor idc = out.getCursor();
		idc.insertAfter(IProcessEventEdaPublisher.KEY_EDA_KIND, IProcessEventEdaPublisher.VALUE_EDA_KIND);
		idc.insertAfter(IProcessEventEdaPublisher.KEY_EDA_TYPE, eventType);
		// A null timestamp throws NullPointerException at this point, and no document is returned.
		idc.insertAfter(IProcessEventEdaPublisher.KEY_EDA_START, timestamp.toString());
		idc.destroy();
		return out;
	}
}
