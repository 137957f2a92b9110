package wm.optimize.configuration;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import wm.optimize.WmOptimize;
import wm.optimize.log.Logger;
import wm.optimize.util.ServiceHelper;

/**
 * Class to handle configuration related invoked by admin screens.
 */
public final class ConfigurationService {

    /** The status property. */
    private static final String STATUS = "status";

    /** The successful task property. */
    private static final String SUCCESS = "success";

    /** The error property. */
    private static final String ERROR = "error";

    /** The key property. */
    private static final String KEY = "key";

    /** The value property. */
    private static final String VALUE = "value";
    
    /** The default value property. */
    private static final String DEFAULT_VALUE = "defaultValue";

    /** The description property. */
    private static final String DESCRIPTION = "description";

    /** The properties property. */
    private static final String PROPERTIES = "properties";

    /** The message property. */
    private static final String MSG = "msg";

    /**
     * Loads the configuration for the administration portal.
     * 
     * @param pipeline
     *            the input data.
     */
    public static final void loadConfiguration(IData pipeline) throws ServiceException {
        try {
            Configuration conf = WmOptimize.getConfiguration();
            // create conf entries
            ConfigurationKey[] keys = ConfigurationKey.values();
            ArrayList<IData> properties = new ArrayList<IData>(keys.length);
            for (ConfigurationKey key : keys) {
                // Secured values are never sent to the admin screen, so their entry carries a null
                // value.
                String value = key.isSecured() ? null : conf.getProperty(key);
                // store entry and add it to the list
                IData property = IDataFactory.create();
                IDataCursor propertyCursor = property.getCursor();
                try {
                    IDataUtil.put(propertyCursor, KEY, key.getKey());
                    IDataUtil.put(propertyCursor, VALUE, value);
                    IDataUtil.put(propertyCursor, DESCRIPTION, key.getDescription());
                } finally {
                    propertyCursor.destroy();
                }
                properties.add(property);
            }
            // add the list to the output
            IData[] result = new IData[properties.size()];
            properties.toArray(result);
            IDataCursor cursor = pipeline.getCursor();
            try {
                IDataUtil.put(cursor, PROPERTIES, result);
            } finally {
                cursor.destroy();
            }
            if (WmOptimize.getLogger().isLoggable(Logger.DEBUG)) {
                String msg = "WmOptimize configuration loaded successfully.";
                WmOptimize.getLogger().logDebug(msg, null);
            }
        } catch (RuntimeException e) {
            WmOptimize.getLogger().logError("Error while loading configuration.", e);

            // Runtime failures are logged and rethrown as ServiceException, so the caller always
            // sees a service error.
            throw new ServiceException(e);
        }
    }

    /**
     * Stores the configuration delivered by the administration portal.
     * 
     * @param pipeline
     *            the input data with the configuration.
     */
    public static final void saveConfiguration(IData pipeline) throws ServiceException {
        try {
            // vars to store status
            String status = SUCCESS;
            String msg = WmOptimize.getTranslator().getMessage("msgConfStored", (Object) null);
            // fix checkbox values that would not appear
            handleCheckBoxProperty(pipeline, ConfigurationKey.AE_USE_SSL);
            handleCheckBoxProperty(pipeline, ConfigurationKey.USE_SSL);
            handleCheckBoxProperty(pipeline, ConfigurationKey.USE_ENCRYPTION);
            handleCheckBoxProperty(pipeline, ConfigurationKey.EVENT_ENABLE);
            handleCheckBoxProperty(pipeline, ConfigurationKey.ISO_UTC_TIME_HANDLING);
            // validate required fields
            if (requiredSSLField(pipeline, ConfigurationKey.USE_SSL).equals("true")) {
                String keystore = requiredSSLField(pipeline, ConfigurationKey.KEY_STORE_FILE);
                String truststore = requiredSSLField(pipeline, ConfigurationKey.TRUST_STORE_FILE);
                String password = requiredSSLField(pipeline, ConfigurationKey.SSL_PASSWORD);
                StringBuilder sb = new StringBuilder();
                // All empty SSL fields are collected so that one message names every one of them.
                if (keystore == null || keystore.length() <= 0) {
                    sb.append("Field \'" + ConfigurationKey.KEY_STORE_FILE.getDescription() + "\' is empty! ");
                }
                if (truststore == null || truststore.length() <= 0) {
                    sb.append("Field \'" + ConfigurationKey.TRUST_STORE_FILE.getDescription() + "\' is empty! ");
                }
                if (password == null || password.length() <= 0) {
                    sb.append("Field \'" + ConfigurationKey.SSL_PASSWORD.getDescription() + "\' is empty! ");
                }
                // Status stays ERROR from here on. An invalid value found below replaces this
                // message.
                if (0 != sb.length()) {
                    status = ERROR;
                    msg = WmOptimize.getTranslator().getMessage("msg.error.requiredProperty", sb.toString());
                }
            }

            // we collect the configured properties before any change
            HashMap<ConfigurationKey, String> configuredProperties = new HashMap<ConfigurationKey, String>();
            // check if any property contains invalid value
            IDataCursor cursor = pipeline.getCursor();
            try {
                ConfigurationKey[] keys = ConfigurationKey.values();
                for (ConfigurationKey key : keys) {
                    // value is null when key is not configured at all
                    if (IDataUtil.get(cursor, key.getKey()) != null) {
                        String value = IDataUtil.getString(cursor, key.getKey());
                        // validate the property
                        if (value == null || !key.getValidator().check(value)) {
                            status = ERROR;
                            if (key.equals(ConfigurationKey.JMS_SERVER_URL)) {
                                msg = WmOptimize.getTranslator().getMessage("msgInvalidJmsServerUrl", key.getDescription(), value);
                            } else {
                                msg = WmOptimize.getTranslator().getMessage("msgInvalidProp", key.getDescription(), value);
                            }
                            // Only the first invalid property is reported.
                            break;
                        } else {
                            configuredProperties.put(key, value);
                        }
                    }
                }
            } finally {
                cursor.destroy();
            }

            // process properties
            if (!ERROR.equals(status) && !configuredProperties.isEmpty()) {
                Configuration conf = WmOptimize.getConfiguration();
                boolean saved = false;
                // store or update changed properties
                synchronized (conf) {
                    Set<Map.Entry<ConfigurationKey, String>> entries = configuredProperties.entrySet();
                    for (Map.Entry<ConfigurationKey, String> entry : entries) {
                        ConfigurationKey key = entry.getKey();
                        String value = entry.getValue();
                        String oldValue = conf.getProperty(key);
                        // Only changed values are set. With no changes, save() has nothing pending
                        // and returns true without writing.
                        if (!value.equals(oldValue)) {
                            conf.setProperty(entry.getKey(), value);
                        }
                    }
                    saved = conf.save();
                }
                if (!saved) {
                    status = ERROR;
                    msg = WmOptimize.getTranslator().getMessage("msgConfNotStored", (Object) null);
                }
            }
            // store status
            cursor = pipeline.getCursor();
            try {
                IDataUtil.put(cursor, STATUS, status);
                IDataUtil.put(cursor, MSG, msg);
            } finally {
                cursor.destroy();
            }
            if (WmOptimize.getLogger().isLoggable(Logger.DEBUG)) {
                WmOptimize.getLogger().logDebug("Saving configuration status: " + status, null);
            }
        } catch (RuntimeException e) {
            WmOptimize.getLogger().logError("Error while saving configuration.", e);

            throw new ServiceException(e);
        }
    }

    /**
     * Retrieves value of specified property from {@link Configuration} repository.
     * 
     * @param pipeline
     * @throws ServiceException
     */
    public static final void getProperty(IData pipeline) throws ServiceException {
        try {
            // get key from pipeline
            String key = null;
            String defaultValue = null;
            IDataCursor inputCursor = pipeline.getCursor();
            try {
                key = ServiceHelper.getProperty(inputCursor, KEY);
                defaultValue = ServiceHelper.getProperty(inputCursor, DEFAULT_VALUE, null);
            } finally {
                inputCursor.destroy();
            }

            ConfigurationKey confKey = ConfigurationKey.getByKey(key);
            if (confKey == null) {
                // Thrown directly, not through the RuntimeException wrapper below. A null key also
                // ends here, because getByKey returns null.
                throw new ServiceException("Configuration key [" + key + "] does not exist.");
            }
            Configuration conf = WmOptimize.getConfiguration();
            // The caller's default applies only when the property is absent. The key's own default
            // is not consulted.
            String value = conf.getProperty(confKey, defaultValue);
            IDataCursor outputCursor = pipeline.getCursor();
            try {
                IDataUtil.put(outputCursor, VALUE, value);
            } finally {
                outputCursor.destroy();
            }
        } catch (RuntimeException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Look and modify the value of a checkbox value in the pipeline.
     * 
     * @param pipeline
     *            the pipeline to check.
     * @param property
     *            the property of the checkbox field.
     */
    private static void handleCheckBoxProperty(IData pipeline, ConfigurationKey property) {
        IDataCursor cursor = pipeline.getCursor();
        try {
            String key = property.getKey();
            String value = IDataUtil.getString(cursor, key);
            // if the value is not true, we set to false
            if (!Boolean.TRUE.toString().equalsIgnoreCase(value)) {
                IDataUtil.put(cursor, key, Boolean.FALSE.toString());
            }
        } finally {
            cursor.destroy();
        }
    }

    
    /**
     * Get  value of a SSL Property if is required
     * 
     * @param pipeline
     *            the pipeline to check.
     * @param property
     *            the property of the field.
     */
    private static String requiredSSLField(IData pipeline, ConfigurationKey property) {
        IDataCursor cursor = pipeline.getCursor();
        try {
            String key = property.getKey();
            String value = IDataUtil.getString(cursor, key);
            // Null when the field is absent. No validation is done here.
            return value;
        } finally {
            cursor.destroy();
        }
    }
    
    
}
