package pub.optimize.mashzone;

import com.webmethods.bpo.service.data.access.DataType;
import com.webmethods.bpo.service.data.access.LogicalOperator;
import com.webmethods.bpo.service.data.access.Result;
import com.webmethods.bpo.service.data.access.localization.LocalizedRuntimeException;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.util.Arrays;

import wm.optimize.WmOptimize;
import wm.optimize.configuration.Configuration;
import wm.optimize.configuration.ConfigurationKey;
import wm.optimize.log.Logger;
import wm.optimize.mashzone.adapter.MashZoneTableAdapter;
import wm.optimize.mashzone.adapter.MashZoneTableAdapterFactory;
import wm.optimize.mashzone.extract.MashZoneDataExtractor;
import wm.optimize.mashzone.table.DataElement;
import wm.optimize.mashzone.table.HeaderElement;
import wm.optimize.mashzone.table.Table;
import wm.optimize.mashzone.table.status.Status;
import wm.optimize.mashzone.table.status.StatusInformationElement;
import wm.optimize.util.ServiceExceptionHelper;
import wm.optimize.util.ServiceHelper;
import wm.optimize.validator.EmptyStringValidator;
import wm.optimize.validator.PortValidator;

/**
 * <html>
 * <body>
 * <b>Service pub.optimize.mashzone:retrieveData.</b>
 * <br><br><br>
 * <table border='0' cellpadding='5'>
 *   <tr valign='top'>
 *     <td nowrap><b>Input Parameters</b>
 *     <td><table border='1' cellspacing='0' cellpadding='5'>
 *         <tr align='center'>
 *           <th  nowrap>Name</th>
 *           <th  nowrap>Type</th>
 * 		       <th  nowrap>Opt</th>
 *           <th>Description</th>
 *         </tr>
 *         <tr valign='top'>
 *           <td  nowrap>dataType</td>
 *           <td  nowrap>String</td>
 *           <td  nowrap></td>
 *           <td>Specifies the data type which will be retrieved, e.g. KPI_INSTANCE_READING.
 *         </tr>
 *         <tr valign='top'>
 *           <td  nowrap>keys[]</td>
 *           <td  nowrap>String</td>
 *           <td  nowrap></td>
 *           <td>The keys to be used for retrieving the data. <em>keys</em> is specified as a <code>String</code> array.
 *         </tr>
 *         <tr valign='top'>
 *           <td  nowrap>values[]</td>
 *           <td  nowrap>String</td>
 *           <td  nowrap></td>
 *           <td>The key values for retrieving the data.
 *         </tr>
 *         <tr valign='top'>
 *           <td  nowrap>logicalOperator</td>
 *           <td  nowrap>String</td>
 *           <td  nowrap></td>
 *           <td>The logical operator between the keys. Defaults to AND.
 *         </tr>
 *         <tr valign='top'>
 *           <td  nowrap>maxRows</td>
 *           <td  nowrap>String</td>
 *           <td  nowrap></td>
 *           <td>The Maximum number of rows to be extracted.
 *         </tr>
 *   </table>
 * <td><table border='1' cellspacing='0' cellpadding='5'>
 *         <tr align='center'>
 *           <th  nowrap>Name</th>
 *           <th  nowrap>Type</th>
 * 		       <th  nowrap>Opt</th>
 *           <th>Description</th>
 *         </tr>
 *         <tr valign='top'>
 *           <td  nowrap>status</td>
 *           <td  nowrap>String</td>
 *           <td  nowrap></td>
 *           <td>Status of the service (true, false)</td>
 *         </tr>
 *         <tr valign='top'>
 *           <td  nowrap>errorMessage</td>
 *           <td  nowrap>String</td>
 *           <td  nowrap></td>
 *           <td>Occurred error message</td>
 *         </tr>
 *     </table>
 * </table>
 * </body>
 * </html>
 */
public class adapter {

    // specified value cannot be larger than Integer.MAX_VALUE
    private static final int DEFAULT_MAX_ROWS = 1000;
    /**
     * Optional pipeline input. "true" in any case forces a single row, but only for
     * KPI_INSTANCE_READING.
     */
    private static final String LAST_READING = "lastReading";

    /**
     * @param pipeline
     *            the service pipeline
     * @throws com.wm.app.b2b.server.ServiceException
     */
    public static final void retrieveData(IData pipeline) throws ServiceException {
        // Only the logger is fetched here. The configuration is first read in createExtractor, so
        // input errors are reported before it is touched.
        Logger logger = WmOptimize.getLogger();

        // Every Exception inside the inner try is written to the pipeline. Only runtime exceptions
        // thrown outside it reach the outer catch, for example from getCursor, from reporting the
        // error, or from destroy.
        try {
            IDataCursor inputCursor = pipeline.getCursor();
            try {
                // A missing dataType fails here, before any other input is read. A non-String
                // value fails with ClassCastException at this assignment, because T is inferred as
                // String.
                String dataType = getRequiredProperty(inputCursor, "dataType");
                String[] keys = ServiceHelper.getStringArrayProperty(inputCursor, "keys", new String[0]);
                String[] values = ServiceHelper.getStringArrayProperty(inputCursor, "values", new String[0]);
                // No operators are ever read from the pipeline, so the extractor always receives
                // an empty array.
                String[] operators = new String[0];
                String logicalOperator = ServiceHelper.getProperty(inputCursor, "logicalOperator", "AND");
                String maxRows = ServiceHelper.getProperty(inputCursor, "maxRows", null);
                // The query summary is formatted only when debug is loggable, so String.format
                // costs nothing otherwise.
                if (logger.isLoggable(Logger.DEBUG)) {
                    String msg = String.format("Retrieving Optimize data for MashZone using the following query. "
                            + "Data type [%s], keys [%s], values [%s], operators [%s], logical operator [%s], max rows [%s].",
                            dataType, Arrays.toString(keys), Arrays.toString(values), Arrays.toString(operators),
                            logicalOperator, maxRows);
                    logger.logDebug(msg, null);
                }

                // All three conversions run before the extractor is built. Bad input therefore
                // fails without reading connection settings.
                DataType type = stringToDataType(dataType);
                LogicalOperator logicalOp = stringToLogicalOperator(logicalOperator);
                int maxRowsAsInt = stringToMaxRows(maxRows);
                boolean isMaxRowsChanged = false;
                // For KPI_INSTANCE_READING, maxRows "0" becomes 1. "50" with lastReading "TRUE"
                // also becomes 1. An absent maxRows gives 1000, unless lastReading is "true".
                if (DataType.KPI_INSTANCE_READING.equals(type)) {
                    String lastReadingParameter = ServiceHelper.getProperty(inputCursor, LAST_READING, null);
                    if (maxRowsAsInt == 0 || "true".equalsIgnoreCase(lastReadingParameter)) {
                        maxRowsAsInt = 1;
                        isMaxRowsChanged = true;
                    }
                }
                // The configuration is read on every call, so changed connection settings apply
                // from the next request onward.
                MashZoneDataExtractor extractor = createExtractor();
                Result result = extractor.extractData(type.name(), keys, values, operators,
                                                      logicalOp.name(), maxRowsAsInt);
                Table table;
                // Any status other than the ERROR ordinal takes this branch.
                if (result.getStatus() != Result.Status.ERROR.ordinal()) {
                    MashZoneTableAdapterFactory factory = new MashZoneTableAdapterFactory();
                    MashZoneTableAdapter mashZoneAdapter = factory.create(type, result.getData(), result.getMetadata());
                    table = mashZoneAdapter.createTable();
                    // isMaxRowsChanged can only be true for KPI_INSTANCE_READING. When set, the
                    // adapter's header is kept, but the data and status are replaced by a new
                    // DataElement and a SUCCESS status with no message.
                    if (isMaxRowsChanged && DataType.KPI_INSTANCE_READING.equals(type)) {
                        table = new Table(table.getHeader(), new DataElement(),
                                          new StatusInformationElement(Status.SUCCESS, null, null));
                    }
                } else {
                    // Only the first message's text and details are carried into the error status.
                    String msg = result.getMessages()[0].getText();
                    String stackTrace = result.getMessages()[0].getDetails();
                    StatusInformationElement statusInformation = new StatusInformationElement(Status.ERROR, msg, stackTrace);
                    table = new Table(new HeaderElement(), null, statusInformation);
                }
                ServiceExceptionHelper.putTableToPipeline(pipeline, table);


            } catch (Exception e) {
                // Validation, extraction and table errors are reported through the pipeline rather
                // than thrown to the caller.
                ServiceExceptionHelper.putExceptionMessageToPipeline(pipeline, e);
            } finally {
                // The cursor is destroyed on every path, including after an exception.
                inputCursor.destroy();
            }
        } catch (RuntimeException e) {
            // The error is logged, then rethrown as a ServiceException that wraps the original.
            WmOptimize.getLogger().logError("An error occurred while retrieving Optimize data for MashZone.", e);
            throw new ServiceException(e);
        }
    }

    /**
     * Creates new Optimize MashZone Data Extractor. The instance is created from the configured
     * host, port, credentials and SSL setting.
     *
     * @return the mashzone data extractor
     * @throws LocalizedRuntimeException if there was an error during constructing the data extractor
     */
    private static MashZoneDataExtractor createExtractor()
                                                         throws LocalizedRuntimeException {

        Configuration conf = WmOptimize.getConfiguration();
        // All settings are read as strings. Port and host are checked only in
        // validateConnectionDetails.
        String aeHost = conf.getProperty(ConfigurationKey.HOST);
        String aePort = conf.getProperty(ConfigurationKey.PORT);
        String aeUser = conf.getProperty(ConfigurationKey.AE_USER);
        String aeUseSSL = conf.getProperty(ConfigurationKey.AE_USE_SSL);
        String aePass = conf.getProperty(ConfigurationKey.AE_PASS);

        // An unset password is replaced by the key's default before validation, so the validator
        // sees that default rather than null.
        if (aePass == null) {
            aePass = ConfigurationKey.AE_PASS.getDefaultValue();
        }
        // Validation runs before any URL is built, so an invalid host or port never reaches the
        // extractor.
        validateConnectionDetails(aeHost, aePort, aeUser, aePass);
        // Only "true" in any case selects https. Null or any other value gives http.
        boolean useSSL = Boolean.TRUE.toString().equalsIgnoreCase(aeUseSSL);
        String protocol = useSSL ? "https" : "http";
        String endpointUrl = protocol + "://" + aeHost + ":" + aePort + "/services/dataAccess";
        String wsdlUrl = endpointUrl + ".wsdl";

        return new MashZoneDataExtractor(endpointUrl, wsdlUrl, aeUser, aePass);
    }

    /**
     * @param aeHost the host
     * @param aePort the port
     * @param aeUser the user
     * @param aePass the password
     * @throws LocalizedRuntimeException when the connection details are invalid
     */
    private static void validateConnectionDetails(String aeHost,
                                                  String aePort,
                                                  String aeUser,
                                                  String aePass)
                                                                throws LocalizedRuntimeException {
        // Null, empty and "localhost" in any case are all rejected. The host is checked first, so
        // it is the first detail reported.
        if (aeHost == null || aeHost.length() == 0 || "localhost".equalsIgnoreCase(aeHost)) {
            throw ServiceHelper.createLocalizedException("msg.error.invalidAEHost", aeHost);
        }
        if (!new PortValidator().check(aePort)) {
            throw ServiceHelper.createLocalizedException("msg.error.invalidAEPort", aePort);
        }
        if (!new EmptyStringValidator().check(aeUser)) {
            throw ServiceHelper.createLocalizedException("msg.error.invalidAEUser", aeUser);
        }
        if (!new EmptyStringValidator().check(aePass)) {
            throw ServiceHelper.createLocalizedException("msg.error.invalidAEPass", aePass);
        }
    }


    /**
     * Converts a String to a DataType instance if the String represents a valid data type name.
     *
     * @param dataType String that represents a DataType name
     * @return instance of the DataType enumeration
     * @throws LocalizedRuntimeException if the String does not represent a valid data type name
     */
    private static DataType stringToDataType(String dataType) throws LocalizedRuntimeException {
        try {
            // The match is exact and case-sensitive against the enum constant names. Any failure,
            // including null, is reported with the list of valid names.
            return DataType.valueOf(dataType);
        } catch (Exception e) {
            String correctValues = Arrays.toString(DataType.values());
            throw ServiceHelper.createLocalizedException("msg.error.invalidDataType",
                                                                   dataType, correctValues);
        }
    }

    /**
     * Converts a String to an integer representing the maximum number of rows to extract.
     *
     * @param maxRows String that represents the maximum number of rows to retrieve
     * @return number of max rows to extract
     * @throws LocalizedRuntimeException if the String does not represent a valid integer
     */
    private static int stringToMaxRows(String maxRows) throws LocalizedRuntimeException {
        // specified value cannot be larger than Integer.MAX_VALUE
        int maxRowsAsInt = DEFAULT_MAX_ROWS;
        // Null or empty input keeps the default of 1000. Any other text must parse as an int.
        if (maxRows != null && !maxRows.isEmpty()) {
            try {
                // parseInt accepts zero and negative numbers.
                maxRowsAsInt = Integer.parseInt(maxRows);
            } catch (NumberFormatException e) {
                // An overflowing value such as "3000000000" throws NumberFormatException and ends
                // up here, as does non-numeric text. The error names the range 0 to
                // Integer.MAX_VALUE.
                final int minValue = 0;
                final int maxValue = Integer.MAX_VALUE;
                throw ServiceHelper.createLocalizedException("msg.error.invalidMaxRows", "maxRows",
                                                                       minValue, maxValue, maxRows);
            }
        }
        return maxRowsAsInt;
    }

    /**
     * Converts a String to a LogicalOperator instance if the String represents a valid logical operator value.
     *
     * @param logicalOperator String that represent a logical operator value
     * @return instance of the LogicalOperator enumeration
     * @throws LocalizedRuntimeException if the String does not represent a valid logical operator value
     */
    private static LogicalOperator stringToLogicalOperator(String logicalOperator)
                                                                                  throws LocalizedRuntimeException {
        try {
            LogicalOperator result = LogicalOperator.AND;
            // Null means AND. Otherwise the name must match a LogicalOperator constant exactly, so
            // "and" is rejected.
            if (logicalOperator != null) {
                result = LogicalOperator.valueOf(logicalOperator);
            }
            return result;
        } catch (Exception e) {
            String correctValues = Arrays.toString(LogicalOperator.values());
            throw ServiceHelper.createLocalizedException("msg.error.invalidLogicalOperator",
                                                                   logicalOperator, correctValues);
        }
    }

    /**
     * Get the required property by key.
     *
     * @param <T>    the value type
     * @param cursor the data cursor
     * @param key the key
     * @return the value
     * @throws LocalizedRuntimeException if there is no property with such key in the data cursor
     */
    @SuppressWarnings("unchecked")
    private static <T> T getRequiredProperty(IDataCursor cursor, String key)
                                                                            throws LocalizedRuntimeException {
        T value = (T) IDataUtil.get(cursor, key);
        // A key that is absent, or present with a null value, is treated as missing.
        if (value == null) {
            throw ServiceHelper.createLocalizedException("msg.error.missingProperty", key);
        }
        return value;
    }

}
