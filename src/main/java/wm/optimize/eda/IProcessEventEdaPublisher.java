/*
 * Declares the contract for sending process-engine events to an EDA provider: changes to process
 * instances, changes to step instances, and execution errors. It also holds the string constants
 * shared by the package. Event types are written as qualified names in "{namespace}LocalName"
 * form. Event property keys follow an "Entity$Field" pattern. The KEY_ and value constants name
 * the fields of the nested IData document that ISDocUtil assembles.
 */
package wm.optimize.eda;

import com.webmethods.common.mapi.ExecutionError;
import com.webmethods.common.mapi.ProcessControlOperation;
import com.webmethods.common.mapi.StepControlOperation;

public interface IProcessEventEdaPublisher {
	// EDA Event Types
	public static final String EDA_EVENT_PROCESS_INSTANCE_CHANGE = "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessInstanceChange";
	/**
	 * Same namespace as the process-instance change type, so the four event types differ only in
	 * their local part.
	 */
	public static final String EDA_EVENT_PROCESS_STEP_INSTANCE_CHANGE = "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessStepInstanceChange";
	public static final String EDA_EVENT_PROCESS_INSTANCE_ERROR = "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessInstanceError";
	public static final String EDA_EVENT_PROCESS_STEP_INSTANCE_ERROR = "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessStepInstanceError";

	// EDA Event Properties
	public static final String PROCESS_MODEL_ID = "ProcessModel$ID";
	/**
	 * Process-model and process-instance keys come first, followed by stage-model and
	 * stage-instance keys, then step keys.
	 */
	public static final String PROCESS_MODEL_DISPLAY_NAME = "ProcessModel$DisplayName";
	public static final String PROCESS_MODEL_VERSION = "ProcessModel$Version";
	public static final String PROCESS_INSTANCE_ID = "ProcessInstance$ID";
	public static final String PROCESS_INSTANCE_ITERATION = "ProcessInstance$Iteration";
	public static final String STAGE_MODEL_ID = "ProcessStageModel$ID";
	public static final String STAGE_MODEL_DISPLAY_NAME = "ProcessStageModel$DisplayName";
	public static final String STAGE_MODEL_TYPE = "ProcessStageModel$Type";
	public static final String STAGE_MODEL_CONDITION = "ProcessStageModel$Condition";
	public static final String STAGE_MODEL_THRESHOLD = "ProcessStageModel$Threshold";
	public static final String STAGE_INSTANCE_ITERATION = "ProcessStageInstance$Iteration";
	public static final String STAGE_INSTANCE_DURATION = "ProcessStageInstance$Duration";
	public static final String STEP_MODEL_ID = "ProcessStepModel$ID";
	public static final String STEP_MODEL_DISPLAY_NAME = "ProcessStepModel$DisplayName";
	public static final String STEP_MODEL_STEP_TYPE = "ProcessStepModel$StepType";
	public static final String STEP_INSTANCE_ITERATION = "ProcessStepInstance$Iteration";
	/**
	 * These three error keys carry the message, stack trace and service name that belong with
	 * publishProcessError.
	 */
	public static final String PROCESS_ERROR_MESSAGE = "ProcessError$ErrorMessage";
	public static final String PROCESS_ERROR_STACK_TRACE = "ProcessError$ErrorStackTrace";
	public static final String PROCESS_ERROR_SERVICE_NAME = "ProcessError$ServiceName";

	/**
	 * This is a plain version string, separate from the per-event PROCESS_MODEL_VERSION property
	 * key.
	 */
	public static final String MODEL_VERSION = "1.0";
	public static final String SAG_OPT_MAPI_EDA_ENABLE_FLAG = "sag.opt.mapi.eda.enable.flag";
	public static final String EMPTY_STRING = "";
	public static final String KEY_ENVELOPE = "envelope";
	public static final String KEY_NAME = "name";
	public static final String KEY_EDA_HEADER = "header";
	public static final String KEY_EDA_TYPE = "Type";
	/**
	 * Under this header key ISDocUtil stores the event timestamp as the text of Date.toString.
	 */
	public static final String KEY_EDA_START = "Start";
	public static final String KEY_EDA_VERSION = "Version";
	public static final String KEY_EDA_BODY = "body";
	public static final String KEY_EDA_EVENT = "event";
	/**
	 * Together with KEY_EDA_EVENT and KEY_EDA_ENDPOINT_URIS, this key forms the top level of the
	 * document returned by ISDocUtil.getISDoc.
	 */
	public static final String KEY_EDA_DOCUMENT_TYPE_NAME = "documentTypeName";
	public static final String KEY_EDA_ENDPOINT_URIS = "endpointUris";
	public static final String KEY_EDA_KIND = "Kind";
	/**
	 * Despite the constant's name, its value is "DATA", the body key under which the raw event
	 * body string is stored.
	 */
	public static final String XML = "DATA";
	/**
	 * This is the fixed value written under the header's Kind key for every document.
	 */
	public static final String VALUE_EDA_KIND = "Event";

	// Publish optimize process messages to EDA Provider
	public void publishProcessInstanceChange(ProcessControlOperation processControlOperation);

	/**
	 * Step-level counterpart of publishProcessInstanceChange; it takes the engine's step control
	 * operation.
	 */
	public void publishProcessStepInstanceChange(StepControlOperation stepControlOperation);

	/**
	 * One entry point handles errors at every level, receiving the engine's ExecutionError.
	 */
	public void publishProcessError(ExecutionError executionError);

}
