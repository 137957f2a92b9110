package wm.optimize.localization;

/**
 * This interface provides all resource keys for the message descriptions to be
 * logged by package components
 * 
 */
public interface Resources {
	
	/**
	 * Return code if the passed property is invalid.
	 */
	public static final String MSG_INVALID_PROP = "msgInvalidProp";
	
	
	
	
	/**
	 * Each value here is a key into the message bundle, not the text shown. A value must match its
	 * catalog entry exactly, or the Translator lookup fails with MissingResourceException. Both
	 * the camel-case and dotted styles are plain keys. Translator implements this interface, so it
	 * can use these constants without qualification.
	 */
	public static final String MSG_INVALID_JMS_SERVER_URL = "msgInvalidJmsServerUrl";
	/**
	 * The configuration for the Optimize package is successfully loaded from file.
	 */
	public static final String MSG_CONF_LOADED = "msgConfLoaded";
	
	/**
	 * Return code of the store operation in the successful case.
	 */
	public static final String MSG_CONF_STORED = "msgConfStored";
	
	/**
	 * Return code of the store operation in the not successful case.
	 */
	public static final String MSG_CONF_NOT_STORED = "msgConfNotStored";
	
	/**
	 * Return code of the save operation in the error case.
	 */
	public static final String MSG_ERROR_SAVING_CONF = "msgErrorSavingConf";
	
	/**
	 * Key for the message issued when properties have been saved; like the others it must exist in
	 * the message catalog.
	 */
	public static final String MSG_PROPERTIES_SAVED = "msgPropertiesSaved";
	
	/**
	 * Return code of the broker url retrieval in the successful case.
	 */
	public static final String MSG_BROKER_URL_RETRIEVED = "msgBrokerURLRetrieved";
	
	/**
	 * Return code of updating the broker url in the successful case.
	 */
	public static final String MSG_BROKER_URL_STORED = "msgBrokerURLStored";
	
	/**
	 * Return code of updating the broker url in the not successful case.
	 */
	public static final String MSG_BROKER_URL_NOT_STORED = "msgBrokerURLNotStored";
	
	/**
	 * Return code if the broker url cannot be found.
	 */
	public static final String MSG_BROKER_URL_NOT_FOUND ="msgBrokerURLNotFount";
	
	/**
	 * Return code if an invalid AE host is provided
	 */
	public static final String MSG_ERROR_INVALID_AE_HOST = "msg.error.invalidAEHost";
	
	/**
	 * Return code if an invalid AE port is provided
	 */
	public static final String MSG_ERROR_INVALID_AE_PORT ="msg.error.invalidAEPort";
	
	/**
	 * Return code if an invalid AE user is provided
	 */
	public static final String MSG_ERROR_INVALID_AE_USER ="msg.error.invalidAEUser";
	
	/**
	 * Return code if an invalid AE password is provided
	 */
	public static final String MSG_ERROR_INVALID_AE_PASS = "msg.error.invalidAEPass";
	
	/**
	 * Return code if an invalid data type is provided for MashZone services
	 */
	public static final String MSG_ERROR_INVALID_DATA_TYPE ="msg.error.invalidDataType";
	
	/**
	 * Return code if an invalid max rows is provided for MashZone services. 
	 */
	public static final String MSG_ERROR_INVALID_MAX_ROWS = "msg.error.invalidMaxRows";
	
	/**
	 * Return code if an invalid logical operator is provided for MashZone services. 
	 */
	public static final String MSG_ERROR_INVALID_LOGICAL_OPERATOR = "msg.error.invalidLogicalOperator";
	
	/**
	 * Return code if a missing property occurs. 
	 */
	public static final String MSG_ERROR_MISSING_PROPERTY = "msg.error.missingProperty";
	
	/**
	 * Return code if an unsupported data type for MashZone services is provided.  
	 */
	public static final String MSG_ERROR_UNSUPPORTED_DATA_TYPE = "msg.error.unsupportedDataType";
	
	/**
	 * Return code if the table creation for MashZone services failed.  
	 */
	public static final String MSG_ERROR_UNSUPPORTED_TABLE_CREATION_FAILED = "msg.error.tableCreationFailed";
	
	/**
	 * Return code if an invalid date precision is provided for MashZone services. 
	 */
	public static final String MSG_ERROR_INVALID_DATE_PRECISION = "msg.error.invalidDatePrecision";
	
	/**
	 * Return code if an invalid aggregation interval precision is provided for MashZone services. 
	 */
	public static final String MSG_ERROR_INVALID_AGGREGATION_INTERVAL = "msg.error.invalidAggregationInterval";
	
	/**
	 * Return code if a required property is missing. 
	 */
	public static final String MSG_ERROR_REQUIRED_PROPERTY = "msg.error.requiredProperty";
	
	/*
	 * Definition of the internationalized field names.
	 */
	public static final String UI_FIELD_WMOPTIMIZE_AE_HOST = "ui.field.wmoptimize.ae.host";
	/**
	 * These keys name the localized labels of the configuration fields, starting with the AE host
	 * key above. Renaming a value without renaming its catalog entry leaves that field without a
	 * translated label. The values use dotted names, and the event-enable key sits under a "mapi"
	 * segment rather than directly under "wmoptimize".
	 */
	public static final String UI_FIELD_WMOPTIMIZE_AE_PORT = "ui.field.wmoptimize.ae.port";
	public static final String UI_FIELD_WMOPTIMIZE_AE_USER = "ui.field.wmoptimize.ae.user";
	public static final String UI_FIELD_WMOPTIMIZE_AE_PASSWORD = "ui.field.wmoptimize.ae.password";
	public static final String UI_FIELD_WMOPTIMIZE_AE_USE_SSL = "ui.field.wmoptimize.ae.use.ssl";
	public static final String UI_FIELD_WMOPTIMIZE_JMS_SERVER_URL = "ui.field.wmoptimize.jms.server.url";
	public static final String UI_FIELD_WMOPTIMIZE_USE_SSL = "ui.field.wmoptimize.use.ssl";
	public static final String UI_FIELD_WMOPTIMIZE_SSL_USE_ENCRYPTION ="ui.field.wmoptimize.ssl.use.encryption";
	public static final String UI_FIELD_WMOPTIMIZE_EVENT_ENABLE = "ui.field.wmoptimize.mapi.eventEnable";
	public static final String UI_FIELD_WMOPTIMIZE_SSL_KEYSTORE_FILE = "ui.field.wmoptimize.ssl.keystore.file";
	public static final String UI_FIELD_WMOPTIMIZE_SSL_TRUSTSTORE_FILE = "ui.field.wmoptimize.ssl.truststore.file";
	public static final String UI_FIELD_WMOPTIMIZE_SSL_PASSWORD = "ui.field.wmoptimize.ssl.password";
	public static final String UI_FIELD_WMOPTIMIZE_ISO_UTC_TIME_HANDLING = "ui.field.wmoptimize.iso.utc.time.handling";
}
