/*
 * Gives access to the NERV event services that the platform's OSGi registry provides. Each method
 * looks up its service afresh, uses it once, and releases the reference in a finally block, so no
 * state is kept between calls. createMessage and createMessageExtractFilterableProperties turn a
 * body and headers into a Camel Message through MessageCreator. emitMessage then sends such a
 * message through EventEmitter, using either default routing or explicit endpoint URIs.
 */
package wm.optimize.eda;

import com.softwareag.eda.nerv.EventEmitter;
import com.softwareag.eda.nerv.MessageCreator;
import com.softwareag.is.osgi.OSGiServiceHelper;
import com.wm.app.b2b.server.ServiceException;

import java.util.Map;

import org.apache.camel.Message;
import org.osgi.framework.ServiceReference;

public class NervServiceInvoker {

    /**
     * Default routing is used unless at least one URI is non-null and non-blank after trim. For
     * example, {null, "  "} goes to default, while {" ", "vm:x"} is emitted with the whole array,
     * blank entry included.
     */
    public void emitMessage(Message message, String[] endpointUris) throws Exception {
        ServiceReference serviceReference = null;
        try {
            serviceReference = OSGiServiceHelper.getServiceReference(EventEmitter.class.getName());
    
            // When either the reference or the service is missing, a ServiceException propagates
            // to the caller; the finally block still runs.
            if (serviceReference == null) {
                throw new ServiceException(NervServiceInvoker.class, "EDA/NERV Event Emitter Service Reference Not Found");
            }
    
            EventEmitter eventEmitter = (EventEmitter) OSGiServiceHelper.getService(serviceReference);
    
            if (eventEmitter == null) {
                throw new ServiceException(NervServiceInvoker.class, "EDA/NERV Event Emitter Service Reference Not Found");
            }
            
            boolean useDefault = true;
            
            if (endpointUris == null || endpointUris.length == 0) {
                useDefault = true;
            }
            else {
                if (endpointUris != null) {
                    // The loop stops at the first usable URI, because one is enough to turn off
                    // default routing.
                    for (String endpointUri: endpointUris) {
                        if (endpointUri != null && !endpointUri.trim().isEmpty()) {
                            useDefault = false;
                            break;
                        }
                    }
                }
            }
            
            if (useDefault) {
                eventEmitter.emit(message);
            }
            else {
                eventEmitter.emit(message, endpointUris);
            }
        }
        finally {
            // The reference is released whenever it was obtained, even if getService returned null
            // or emit threw, so the service is not left held.
            if (serviceReference != null) {
                OSGiServiceHelper.ungetService(serviceReference);
            }
        }
    }

    public Message createMessage(Object bodyAsPOJO, Map<String, Object> headers) throws Exception {
        ServiceReference serviceReference = null;
        try {
            serviceReference = OSGiServiceHelper.getServiceReference(MessageCreator.class.getName());
    
            if (serviceReference == null) {
                throw new ServiceException(NervServiceInvoker.class, "EDA/NERV Event Creator Service Reference Not Found");
            }
    
            MessageCreator messageCreator = (MessageCreator) OSGiServiceHelper.getService(serviceReference);
    
            if (messageCreator == null) {
                throw new ServiceException(NervServiceInvoker.class, "EDA/NERV Event Creator Service Reference Not Found");
            }
            
            // The cast makes the compiler pick MessageCreator's String overload; without it, the
            // Object overload would always be chosen.
            if (bodyAsPOJO instanceof String) {
                return messageCreator.createMessage((String) bodyAsPOJO, headers);
            }
            else {
                return messageCreator.createMessage(bodyAsPOJO, headers);
            }
        }
        finally {
            if (serviceReference != null) {
                OSGiServiceHelper.ungetService(serviceReference);
            }
        }
    }
    
    /**
     * The lookup, the error handling and the String-or-Object dispatch match createMessage; only
     * the MessageCreator method that gets called is different.
     */
    public Message createMessageExtractFilterableProperties(Object bodyAsPOJO, Map<String, Object> headers) throws Exception {
        ServiceReference serviceReference = null;
        try {
            serviceReference = OSGiServiceHelper.getServiceReference(MessageCreator.class.getName());
    
            if (serviceReference == null) {
                throw new ServiceException(NervServiceInvoker.class, "EDA/NERV Event Creator Service Reference Not Found");
            }
    
            MessageCreator messageCreator = (MessageCreator) OSGiServiceHelper.getService(serviceReference);
    
            if (messageCreator == null) {
                throw new ServiceException(NervServiceInvoker.class, "EDA/NERV Event Creator Service Reference Not Found");
            }
            
            if (bodyAsPOJO instanceof String) {
                return messageCreator.createMessageExtractFilterableProperties((String) bodyAsPOJO, headers);
            }
            else {
                return messageCreator.createMessageExtractFilterableProperties(bodyAsPOJO, headers);
            }
        }
        finally {
            // Same release rule as the other methods: ungetService runs on every path once a
            // reference exists.
            if (serviceReference != null) {
                OSGiServiceHelper.ungetService(serviceReference);
            }
        }
    }
}
