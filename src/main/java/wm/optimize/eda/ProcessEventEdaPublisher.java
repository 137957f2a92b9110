/*
 * Builds process-instance and step-instance change and error events from control operations and
 * execution errors, and either emits each one as a message with a header map or marshals it to
 * formatted XML. Each publish method checks isEdaEnabled, builds a header map, builds a JAXB body
 * through the create...Fragment helpers, and hands both to emitEdaEvent, which sends them through
 * the shared NervServiceInvoker and logs failures instead of throwing them. The build...AsString
 * methods reuse the same body builders but skip the enabled check and the headers, and return XML
 * from marshalEvent. The datatypeFactory made in the constructor formats the $Event$Start
 * timestamp in both header builders.
 */
package wm.optimize.eda;

import com.softwareag.eda.store.api.EDAEventTypeID;
import com.softwareag.eda.webm.process._1_0.ProcessBusinessDataAnyType;
import com.softwareag.eda.webm.process._1_0.ProcessErrorType;
import com.softwareag.eda.webm.process._1_0.ProcessInstanceChangeType;
import com.softwareag.eda.webm.process._1_0.ProcessInstanceErrorType;
import com.softwareag.eda.webm.process._1_0.ProcessInstanceType;
import com.softwareag.eda.webm.process._1_0.ProcessInstanceWithParentType;
import com.softwareag.eda.webm.process._1_0.ProcessModelType;
import com.softwareag.eda.webm.process._1_0.ProcessParentType;
import com.softwareag.eda.webm.process._1_0.ProcessStepInstanceChangeType;
import com.softwareag.eda.webm.process._1_0.ProcessStepInstanceErrorType;
import com.softwareag.eda.webm.process._1_0.ProcessStepInstanceType;
import com.softwareag.eda.webm.process._1_0.ProcessStepModelType;
import com.webmethods.common.mapi.ControlOperation;
import com.webmethods.common.mapi.Event;
import com.webmethods.common.mapi.ExecutionError;
import com.webmethods.common.mapi.KeyValuePair;
import com.webmethods.common.mapi.ProcessControlOperation;
import com.webmethods.common.mapi.StepControlOperation;
import com.webmethods.optimize.logging.Level;
import com.webmethods.optimize.logging.LoggingUtil;

import java.io.StringWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;

import org.apache.camel.Message;
import org.apache.commons.lang.StringUtils;
import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementImpl;

/**
 * This class publishes EDA messages for process instance happening.
 */
public class ProcessEventEdaPublisher implements IProcessEventEdaPublisher {
	/**
	 * Flag text given at construction: "true" in any case enables publishing, null defers to a
	 * system property, and any other value disables it.
	 */
	private String eventEnable;
    /**
     * Made once in the constructor and used by emitEdaEvent both to build and to send each
     * message; it is protected, so subclasses can reach it.
     */
    protected NervServiceInvoker nervServiceInvoker;
    /**
     * Used only by dateToString; if the constructor's newInstance call throws, the field keeps its
     * default null.
     */
    private DatatypeFactory datatypeFactory;

    public ProcessEventEdaPublisher(String eventEnable) {
        this.eventEnable = eventEnable;
        nervServiceInvoker = new NervServiceInvoker();
        try {
			// DatatypeConfigurationException is caught and logged here, so construction still
			// completes and the publisher is usable for everything except timestamp formatting.
			datatypeFactory = DatatypeFactory.newInstance();		
       } catch (DatatypeConfigurationException e) {
    	   LoggingUtil.log(this.getClass(), Level.ERROR, "datatypeFactoryInitError", e);
       }
        }
    

    @Override
    public void publishProcessInstanceChange(ProcessControlOperation processControlOperation) {
        // When publishing is disabled nothing is built, so no header or body code runs.
        if (isEdaEnabled()) {
            // The event type is passed as a string of the form {namespace}LocalName; the same
            // string goes into the $Event$Type header.
            Map<String, Object> headers = populateProcessInstanceChangeHeaders(processControlOperation,
                    "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessInstanceChange");

            Object body = createProcessInstanceChangeBody(processControlOperation);
            emitEdaEvent(body, headers);
        }
    }

    @Override
    public void publishProcessStepInstanceChange(StepControlOperation stepControlOperation) {
        if (isEdaEnabled()) {
            Map<String, Object> headers = populateProcessInstanceChangeHeaders(stepControlOperation,
                    "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessStepInstanceChange");
            // These three headers are added on top of the process headers. The model ID uses the
            // step's external ID when it is non-empty and falls back to the step name; the
            // iteration goes in as a raw int.
            headers.put("ProcessStepModel$ID", getStepModelId(stepControlOperation));
            headers.put("ProcessStepModel$DisplayName", stepControlOperation.getStepName());
            headers.put("ProcessStepInstance$Iteration", stepControlOperation.getStepIteration());
            Object body = createStepInstanceChangeType(stepControlOperation);
            emitEdaEvent(body, headers);
        }
    }

    @Override
    public void publishProcessError(ExecutionError processInstanceError) {
        if (isEdaEnabled()) {
            Map<String, Object> headers = null;
            Object body = null;
            // A step name of at least one character, whitespace included, selects the step error
            // event. A null or empty step name selects the process-level error event.
            if (StringUtils.isNotEmpty(processInstanceError.getStepName())
                    || StringUtils.isNotBlank(processInstanceError.getStepName())) {
                headers = populateProcessExecutionErrorHeaders(processInstanceError,
                        "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessStepInstanceError");
                // Here the step name is used directly as the step model ID, whereas the change
                // path runs it through getStepModelId.
                headers.put("ProcessStepModel$ID", processInstanceError.getStepName());
                // ExecutionError has no step iteration, so the process iteration is reported as
                // the step iteration. It is stringified here, while the change event in
                // publishProcessStepInstanceChange puts the raw int.
                headers.put("ProcessStepInstance$Iteration", String.valueOf(processInstanceError
                        .getProcessIteration()));
                body = createProcessStepInstanceErrorFragment(processInstanceError);
            } else {
                headers = populateProcessExecutionErrorHeaders(processInstanceError,
                        "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessInstanceError");
                // The process-level error body has no step model and no step instance parts.
                body = createProcessInstanceErrorFragment(processInstanceError);
            }
            emitEdaEvent(body, headers);
        }
    }
 
    /**
     * Any exception from creating or emitting the message is logged and swallowed, so the publish
     * methods never fail because of sending. The second argument to emitMessage is always null
     * here.
     */
    private void emitEdaEvent(Object body, Map<String, Object> headers) {
        try {
            Message message = nervServiceInvoker.createMessage(body, headers);
            nervServiceInvoker.emitMessage(message, null);
        } catch (Exception e) {
            LoggingUtil.logException(getClass(), e);
        }

    }

	/**
	 * Example: an external ID of "" and a process name of "Order" give "Order"; an external ID of
	 * "X1" gives "X1" whatever the name is.
	 */
	private String getProcessModelId(ControlOperation controlOperation) {
        String processExternalId = controlOperation.getProcessExternalId();
        return StringUtils.isNotEmpty( processExternalId ) ? processExternalId : controlOperation.getProcessName();
    }

    /**
     * The parent name wins. Without a parent, the process is its own parent, so its non-empty
     * external ID is used, then the process name, and null only when all three are absent.
     */
    private String getParentModelId(ControlOperation controlOperation) {
        // Example: no parent and external ID "X1" give "X1"; a parent named "P" gives "P" even
        // when an external ID exists.
        if (controlOperation.getParentProcessName() == null && StringUtils.isNotEmpty(controlOperation.getProcessExternalId())) {
            return controlOperation.getProcessExternalId();
        } else if (controlOperation.getParentProcessName() != null) {
            return controlOperation.getParentProcessName();
        } else if ((controlOperation.getProcessName() != null)) {
            return controlOperation.getProcessName();
        }
        return null;
    }

    /**
     * Unlike getParentModelId, this ignores the external ID. A top-level process can therefore get
     * its external ID as the parent model ID but its plain name as the parent display name.
     */
    private String getParentModelName(ControlOperation controlOperation) {
        if (controlOperation.getParentProcessName() != null) {
            return controlOperation.getParentProcessName();
        } else if (controlOperation.getProcessName() != null) {
            return controlOperation.getProcessName();
        }
        return null;
    }

    /**
     * The instance's own ID comes first and the parent's ID is the fallback;
     * getParentProcessInstanceId uses the reverse order. When only one of the two IDs is set, both
     * methods return that same value.
     */
    private String getProcessInstanceId(ControlOperation controlOperation) {
        if (controlOperation.getProcessInstanceId() != null) {
            return controlOperation.getProcessInstanceId().toString();
        } else if (controlOperation.getParentProcessInstanceId() != null) {
            return controlOperation.getParentProcessInstanceId().toString();
        }
        return null;
    }

    private String getParentProcessInstanceId(ControlOperation controlOperation) {
        if (controlOperation.getParentProcessInstanceId() != null) {
            return controlOperation.getParentProcessInstanceId().toString();
        } else if (controlOperation.getProcessInstanceId() != null) {
            return controlOperation.getProcessInstanceId().toString();
        }
        return null;
    }

    /**
     * Returns the non-empty external ID, otherwise the step name, which may itself be null.
     */
    private String getStepModelId(StepControlOperation controlOperation) {
        if (StringUtils.isNotEmpty(controlOperation.getStepExternalId())) {
            return controlOperation.getStepExternalId();
        } else {
            return controlOperation.getStepName();
        }
    }

    /**
     * Shared by both process and step change events. The version is always the literal "1.0", the
     * iteration is stringified, and ProcessInstance$ID may be stored as null. The timestamp must
     * be non-null because dateToString dereferences it.
     */
    private Map<String, Object> populateProcessInstanceChangeHeaders(ControlOperation controlOperation,
            String eventType) {

        Map<String, Object> headers = new HashMap<String, Object>();
        headers.put("ProcessModel$ID", getProcessModelId(controlOperation));
        headers.put("ProcessModel$DisplayName", controlOperation.getProcessName());
        headers.put("ProcessModel$Version", "1.0");
        headers.put("ProcessInstance$ID", getProcessInstanceId(controlOperation));
        headers.put("ProcessInstance$Iteration", String.valueOf(controlOperation
                .getProcessIteration()));
        headers.put("$Event$Start", dateToString(controlOperation.getTimestamp()));
        headers.put("$Event$Type", eventType);
        return headers;
    }

    /**
     * Unlike the change headers, both the model ID and the display name come from the process
     * name. ProcessInstance$ID is left out entirely, rather than stored as null, when the instance
     * ID is missing. The message, message detail and type map to the error message, stack trace
     * and service name.
     */
    private Map<String, Object> populateProcessExecutionErrorHeaders(ExecutionError executionError, String eventType) {

        Map<String, Object> headers = new HashMap<String, Object>();
        headers.put("ProcessModel$ID", executionError.getProcessName());
        headers.put("ProcessModel$DisplayName", executionError.getProcessName());
        headers.put("ProcessModel$Version", "1.0");
        if (executionError.getProcessInstanceId() != null) {
            headers.put("ProcessInstance$ID", executionError.getProcessInstanceId().toString());
        }
        headers.put("ProcessInstance$Iteration", String.valueOf(executionError.getProcessIteration()));
        headers.put("ProcessError$ErrorMessage", executionError.getMessage());
        headers.put("ProcessError$ErrorStackTrace", executionError.getMessageDetail());
        headers.put("ProcessError$ServiceName", executionError.getType());
        headers.put("$Event$Start", dateToString(executionError.getTimestamp()));
        headers.put("$Event$Type", eventType);
        return headers;
    }

	/**
	 * The version is set only when it is non-null. Parent and error fragments pass null, so those
	 * model fragments carry no version.
	 */
	private ProcessModelType createProcessModelFragment(String modelId, String modelName, String modelVersion) {
        ProcessModelType pmType = new ProcessModelType();
        pmType.setID(modelId);
        pmType.setDisplayName(modelName);
        if (modelVersion != null) {
            pmType.setVersion(modelVersion);
        }
                
        return pmType;
    }

    /**
     * The int iteration is widened to BigInteger because that is the setter's type; a negative
     * iteration passes through unchanged.
     */
    private ProcessInstanceType createProcessInstanceFragment(String processInstanceId, int processInstanceIteration) {
        ProcessInstanceType processInstanceType = new ProcessInstanceType();
        processInstanceType.setID(processInstanceId);
        processInstanceType.setIteration(BigInteger.valueOf(processInstanceIteration));
        return processInstanceType;
    }

    /**
     * A parent is attached whenever getParentProcessInstanceId returns non-null. For a top-level
     * instance that has only its own ID, this still holds, and the parent fragment then names the
     * instance itself.
     */
    private ProcessInstanceWithParentType createProcessInstanceWithParentFragment(
            ProcessControlOperation controlOperation) {
        ProcessInstanceWithParentType processInstance = new ProcessInstanceWithParentType();
        processInstance.setID(getProcessInstanceId(controlOperation));
        processInstance.setIteration(BigInteger.valueOf(controlOperation.getProcessIteration()));
        if (getParentProcessInstanceId(controlOperation) != null) {
            processInstance.setParent(createProcessParentFragment(controlOperation));
        }
        return processInstance;
    }

    /**
     * The parent instance fragment reuses the child's process iteration, because the operation
     * supplies no separate parent iteration.
     */
    private ProcessParentType createProcessParentFragment(ProcessControlOperation controlOperation) {
        ProcessParentType processParentType = new ProcessParentType();
        ProcessModelType parentModelType = createProcessModelFragment(getParentModelId(controlOperation),
                getParentModelName(controlOperation), null);
        processParentType.setProcessModel(parentModelType);
        ProcessInstanceType processInstanceType = createProcessInstanceFragment(
                getParentProcessInstanceId(controlOperation), controlOperation.getProcessIteration());
        processParentType.setProcessInstance(processInstanceType);
        return processParentType;
    }

    /**
     * The status is looked up from the operation's ordinal; an ordinal that
     * getEdaEventProcessStatusType does not map leaves the status null.
     */
    protected com.softwareag.eda.webm.process._1_0.ProcessInstanceChangeType createProcessInstanceChangeBody(
            ProcessControlOperation controlOperation) {
        com.softwareag.eda.webm.process._1_0.ProcessInstanceChangeType body = new com.softwareag.eda.webm.process._1_0.ProcessInstanceChangeType();
        body.setProcessModel(createProcessModelFragment(getProcessModelId(controlOperation), controlOperation.getProcessName(), "1.0"));
        body.setProcessInstance(createProcessInstanceWithParentFragment(controlOperation));
        body.setStatus(getEdaEventProcessStatusType(controlOperation.getOperation().getOrdinalValue()));
        return body;
    }

    /**
     * The display name is set only when it is non-null; the step error path passes null, so its
     * step model carries just an ID.
     */
    private ProcessStepModelType createProcessStepModelFragment(String modelId, String modelName) {
        ProcessStepModelType processStepModelType = new ProcessStepModelType();
        processStepModelType.setID(modelId);
        if (modelName != null) {
            processStepModelType.setDisplayName(modelName);
        }
        return processStepModelType;
    }

    /**
     * The step instance fragment carries only an iteration and no ID.
     */
    private ProcessStepInstanceType createProcessStepInstanceFragment(int stepIteration) {
        ProcessStepInstanceType processStepInstanceType = new ProcessStepInstanceType();
        processStepInstanceType.setIteration(BigInteger.valueOf(stepIteration));
        return processStepInstanceType;
    }

    /**
     * Builds a detached DOM element, owned by a fresh document for each call, named "envelope"
     * with a "name" attribute holding the event type. Each non-null pair becomes a child named by
     * its trimmed attribute, whose text is the trimmed value or "" when the value is null.
     * Example: the pair (" qty ", " 5 ") becomes <qty>5</qty>. A null pair array gives an envelope
     * with no children.
     */
    private ElementImpl createBusinessDataEnvelope(Event event) {
        CoreDocumentImpl coreDocument = new CoreDocumentImpl();
        ElementImpl envelopeElement = new ElementImpl(coreDocument, "envelope");
        envelopeElement.setAttribute("name", event.getEventType());
        KeyValuePair pairs[] = event.getPairs();
        if (pairs == null) {
            return envelopeElement;
        }
        int count = pairs.length;
        for (int i = 0; i < count; i++) {
            KeyValuePair pair = pairs[i];
            if (pair != null) {
                ElementImpl businessDataElement = new ElementImpl(coreDocument, pair.getAttribute().trim());
                String value = pair.getValue();
                businessDataElement.setTextContent(value != null ? value.trim() : "");
                envelopeElement.appendChild(businessDataElement);
            }
        }

        return envelopeElement;
    }

    /**
     * A null or empty collection yields a business-data fragment with an empty any-list. Only
     * elements that are Event instances become envelopes; null entries and objects of other types
     * are skipped without notice.
     */
    private ProcessBusinessDataAnyType createProcessBusinessDataFragment(StepControlOperation controlOperation) {
        ProcessBusinessDataAnyType processBusinessDataAnyType = new ProcessBusinessDataAnyType();
        Collection businessData = controlOperation.getBusinessData();
        if (businessData == null) {
            return processBusinessDataAnyType;
        }
        if (businessData.isEmpty()) {
            return processBusinessDataAnyType;
        }
        Object[] businessDataArray = businessData.toArray();
        int count = businessDataArray.length;
       for (int i=0 ;i < count ; i++)
       {
    	   Object object = businessDataArray[i];
           if (object != null) {
               if (object instanceof Event) {
                   processBusinessDataAnyType.getAny().add(createBusinessDataEnvelope((Event) object));
               }
    	   }
       }

        return processBusinessDataAnyType;
    }

    /**
     * Mirrors the process change body, but its process instance has no parent part. It adds the
     * step model, the step iteration and the business data envelopes.
     */
    private com.softwareag.eda.webm.process._1_0.ProcessStepInstanceChangeType createStepInstanceChangeType(
            StepControlOperation controlOperation) {
        com.softwareag.eda.webm.process._1_0.ProcessStepInstanceChangeType body = new com.softwareag.eda.webm.process._1_0.ProcessStepInstanceChangeType();
        body.setProcessModel(createProcessModelFragment(getProcessModelId(controlOperation), controlOperation
                .getProcessName(), "1.0"));
        body.setProcessInstance(createProcessInstanceFragment(getProcessInstanceId(controlOperation), controlOperation
                .getProcessIteration()));
        body.setProcessStepModel(createProcessStepModelFragment(getStepModelId(controlOperation), controlOperation
                .getStepName()));
        body.setProcessStepInstance(createProcessStepInstanceFragment(controlOperation.getStepIteration()));
        body.setBusinessData(createProcessBusinessDataFragment(controlOperation));
        body.setStatus(getEdaEventProcessStatusType(controlOperation.getOperation().getOrdinalValue()));
        return body;
    }

    /**
     * The execution error's message, message detail and type fill the error message, stack trace
     * and service name, matching the error headers.
     */
    private ProcessErrorType createProcessErrorFragment(ExecutionError executionError) {
        ProcessErrorType processErrorType = new ProcessErrorType();
        processErrorType.setErrorMessage(executionError.getMessage());
        processErrorType.setErrorStackTrace(executionError.getMessageDetail());
        processErrorType.setServiceName(executionError.getType());
        return processErrorType;
    }

    /**
     * The process name serves as both ID and display name, and no version is set. Change bodies,
     * by contrast, use the external ID and version "1.0".
     */
    private ProcessModelType createProcessModelErrorFragment(ExecutionError executionError) {
        String modelName = executionError.getProcessName();
        return createProcessModelFragment(modelName, modelName, null);
    }

    /**
     * A null instance ID stays null in the fragment instead of falling back to a parent ID as the
     * change path does.
     */
    private ProcessInstanceType createProcessInstanceErrorInstanceFragment(ExecutionError executionError) {
        String processInstanceId = executionError.getProcessInstanceId() != null ? executionError.getProcessInstanceId().toString() : null;
        int processInstanceIteration = executionError.getProcessIteration();
        return createProcessInstanceFragment(processInstanceId, processInstanceIteration);
    }

    private ProcessInstanceErrorType createProcessInstanceErrorFragment(ExecutionError executionError) {
        ProcessInstanceErrorType processInstanceErrorType = new ProcessInstanceErrorType();
        processInstanceErrorType.setProcessModel(createProcessModelErrorFragment(executionError));
        processInstanceErrorType.setProcessInstance(createProcessInstanceErrorInstanceFragment(executionError));
        processInstanceErrorType.setProcessError(createProcessErrorFragment(executionError));
        return processInstanceErrorType;
    }

    /**
     * The step instance iteration is filled from the process iteration, which matches the
     * ProcessStepInstance$Iteration header set in publishProcessError.
     */
    private ProcessStepInstanceErrorType createProcessStepInstanceErrorFragment(ExecutionError executionError) {
        ProcessStepInstanceErrorType processStepInstanceErrorType = new ProcessStepInstanceErrorType();
        processStepInstanceErrorType.setProcessModel(createProcessModelErrorFragment(executionError));
        processStepInstanceErrorType.setProcessInstance(createProcessInstanceErrorInstanceFragment(executionError));
        processStepInstanceErrorType.setProcessError(createProcessErrorFragment(executionError));
        processStepInstanceErrorType.setProcessStepModel(createProcessStepModelFragment(executionError.getStepName(),
                null));
        processStepInstanceErrorType.setProcessStepInstance(createProcessStepInstanceFragment(executionError
                .getProcessIteration()));
        return processStepInstanceErrorType;
    }

    /**
     * Evaluated on every publish call, so when the flag is null a change to the system property
     * takes effect at once. Each true result logs an INFO line. Example: "TRUE" returns true;
     * "yes" returns false without logging.
     */
    protected boolean isEdaEnabled() {
    	if ( eventEnable==null ) {
	          // fallback to system property detection
	    	String edaEnableFlag = System.getProperty("sag.opt.mapi.eda.enable.flag");
            if (edaEnableFlag != null && edaEnableFlag.equalsIgnoreCase("true")) {
            	LoggingUtil.log(this.getClass(), Level.INFO, "Event Enable is Active. PIC and PSIC events will be emitted from wmOptimize");
                return true;
            }
            
            LoggingUtil.log(this.getClass(), Level.INFO, "Event Enable is Not Active. PIC and PSIC events will not be emitted from wmOptimize");
            return false;
        } else if (eventEnable.equalsIgnoreCase("true")){
        	LoggingUtil.log(this.getClass(), Level.INFO, "Event Enable is Active. PIC and PSIC events will be emitted from wmOptimize");
            return true;
        }

        return false;
    }
    
    /**
     * Copies the instant into a GregorianCalendar in the JVM's default time zone. The result is
     * therefore an XML dateTime string that carries that zone's offset.
     */
    private String dateToString(Date date) {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTimeInMillis(date.getTime());
        return datatypeFactory.newXMLGregorianCalendar(gregorianCalendar).toXMLFormat();
    }
    
	/**
	 * The constant names are the status strings sent in bodies. Their declaration order is not
	 * used, because the switch below maps ordinals explicitly.
	 */
	private enum EdaEventProcessStatusType {
		/**
		 * A Process execution is started.
		 */
		Started,
		/**
		 * A Process execution is stopped.
		 */
		Stopped,
		/**
		 * A Process execution is suspended.
		 */
		Suspended,
		/**
		 * A Process execution is resumed.
		 */
		Resumed,
		/**
		 * A Process execution is interrupted.
		 */
		Interrupted
	}
	
	// maps the control operation ordinal to the EDA status name
	static private String getEdaEventProcessStatusType(int processControlOperationType) {
		// Ordinals 0 to 3 map in order; 10 maps to "Interrupted"; every other value, such as 4 to
		// 9, returns null.
		switch (processControlOperationType) {
		case 0:
			return EdaEventProcessStatusType.Started.toString();
		case 1:
			return EdaEventProcessStatusType.Stopped.toString();
		case 2:
			return EdaEventProcessStatusType.Suspended.toString();
		case 3:
			return EdaEventProcessStatusType.Resumed.toString();
		case 10:
			return EdaEventProcessStatusType.Interrupted.toString();
		}
		return null;
	}
    
	// for pic
	protected String buildProcessInstanceChangeMessageAsString(
			ProcessControlOperation processControlOperation) throws Exception {
		
		// Unlike publishProcessInstanceChange, this ignores isEdaEnabled and builds no headers; it
		// only renders the body as XML.
		return marshalEvent(createProcessInstanceChangeBody(processControlOperation),
                "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessInstanceChange");
		
	}

	
	// for psic
	protected String buildProcessStepInstanceChangeMessageAsString(
			StepControlOperation stepControlOperation) throws Exception {
		// Uses the same body as the emitted step change event, so the XML matches what
		// publishProcessStepInstanceChange sends, minus the headers.
		return marshalEvent(createStepInstanceChangeType(stepControlOperation),
                "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessStepInstanceChange");
	}

	// for pie
	protected String buildProcessInstanceErrorAsString(final ExecutionError error) throws Exception
	{
		// Always renders the process-level error body, whatever the step name is; choosing between
		// this and the step variant is up to the caller.
		return marshalEvent(createProcessInstanceErrorFragment(error),
		          "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessInstanceError");
	}
	
	// for psie
	protected String buildProcessStepInstanceErrorAsString(final ExecutionError error) throws Exception
	{
		return marshalEvent(createProcessStepInstanceErrorFragment(error),
		        "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessStepInstanceError");
	}

	/**
	 * Every failure, including context creation, is wrapped in an Exception with the text "Cannot
	 * marshal event." and the original as cause. A new JAXBContext is created on each call.
	 */
	private String marshalEvent(Object event, String eventType) throws Exception 
	{
		try
		{
		    // context covers the event's own package and the EDA event package
           String ns=event.getClass().getPackage().getName();
 
           
			// The context path joins two package names with a colon: the body's own package and
			// the package of the event class. The body class's loader is used to find them.
			JAXBContext jc = JAXBContext.newInstance(ns+":"+com.softwareag.eda.event.Event.class.getPackage().getName(), event.getClass().getClassLoader());
			
			Marshaller m = jc.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			Writer writer = new StringWriter();
				    	
			// The root element's QName comes from the namespace and name that EDAEventTypeID
			// reports for the {namespace}LocalName string.
			m.marshal(getJAXBElement(event, new EDAEventTypeID(eventType)), writer);

			return writer.toString();
		}
		catch (Exception e) 
		{
			throw new Exception("Cannot marshal event.", e);
		}
    }
	
	/**
	 * Wraps the body under an explicit root name, with the body's runtime class as the declared
	 * type, so that the body objects can be marshalled as the root element.
	 */
	private static JAXBElement getJAXBElement(Object event, EDAEventTypeID eventType) {
        QName qName = new QName(eventType.getNamespace(), eventType.getName());
        return new JAXBElement(qName, event.getClass(), event);
    }
}
