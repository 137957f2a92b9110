/*
 * Runs the package lifecycle and keeps the default broker connection in line with configuration
 * changes. On startup the package configuration is loaded first, then a shared listener is
 * registered, the ACLs are set up and the default broker connection is created; this order matters
 * because the configuration throws until it has been loaded. Whenever the broker URL, SSL flag,
 * key store or trust store values change, the listener destroys the connection for the old URL and
 * creates the default one again. Shutdown only clears the monitoring MAPI resources.
 */
package wm.optimize;

import com.wm.app.b2b.server.ACLManager;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.io.File;

import pub.optimize.monitoring;

import wm.optimize.configuration.ConfigurationException;
import wm.optimize.configuration.ConfigurationKey;
import wm.optimize.configuration.StoreConfiguration;
import wm.optimize.event.ConfigurationPropertyChangeEvent;
import wm.optimize.event.ConfigurationPropertyChangeListener;
import wm.optimize.log.Logger;

/**
 * Package lifecycle services.
 *
 */
public final class admin {

    /**
     * <p>The property change listener.</p>
     *
     */
    private static class PropertyChangeListener implements ConfigurationPropertyChangeListener {
        @Override
        public void propertyChanged(ConfigurationPropertyChangeEvent event) {
            // Forwards to the static handler, so the one shared listener instance keeps no state
            // of its own.
            admin.propertyChanged(event);
        }
    };

    /**
     * The singleton instance of the listener.
     */
    private final static PropertyChangeListener listener = new PropertyChangeListener();


    /**
     * Handle the property change events.
     *
     * @param event the event
     */
    private static void propertyChanged(ConfigurationPropertyChangeEvent event) {
        // Both URLs stay null unless the event carries a JMS_SERVER_URL entry.
        String oldBrokerURL = null;
        String newBrokerURL = null;

        boolean recreateBrokerConnection = false;

        // One entry among the four broker keys whose value differs is enough to set the flag;
        // other keys are skipped.
        for (StoreConfiguration storeConfiguration : event.getStoredConfiguration()) {
            // Consider only those broker connection related changes
            if (!(ConfigurationKey.JMS_SERVER_URL.equals(storeConfiguration.getKey())
                  || ConfigurationKey.USE_SSL.equals(storeConfiguration.getKey())
                  || ConfigurationKey.KEY_STORE_FILE.equals(storeConfiguration.getKey())
                  || ConfigurationKey.TRUST_STORE_FILE.equals(storeConfiguration.getKey()))) {
                continue;
            }

            String oldValue = storeConfiguration.getOldValue();
            String newValue = storeConfiguration.getNewValue();

            if (ConfigurationKey.JMS_SERVER_URL.equals(storeConfiguration.getKey())) {
                oldBrokerURL = oldValue;
                newBrokerURL = newValue;
            }

            // Only if old and new values are different we should recreate
            // broker connection
            if (!oldValue.equals(newValue)) {
                // For example, changing USE_SSL from "false" to "true" triggers recreation even
                // though the URL itself did not change.
                recreateBrokerConnection = true;
            }

        }

        // If the URL was not part of the event, both URLs come from the current configuration, so
        // destroy and create target the same URL.
        if (oldBrokerURL == null) {
            oldBrokerURL = WmOptimize.getConfiguration().getProperty(ConfigurationKey.JMS_SERVER_URL);
            newBrokerURL = oldBrokerURL;
        } else if (newBrokerURL == null) {
            // A URL entry with a null new value falls back to the old URL, so the log messages
            // still name one.
            newBrokerURL = oldBrokerURL;
        }

        if (recreateBrokerConnection) {
            // Runs only once per event, however many broker keys changed.
            recreateBrokerConnection(oldBrokerURL, newBrokerURL);
        }
    }

    /**
     * Destroy the old broker connection and create the default broker connection.
     *
     * @param oldURL old broker URL
     * @param newURL new broker URL
     */
    private static void recreateBrokerConnection(String oldURL, String newURL) {
        // The old URL goes into the pipeline under "brokerURL" for destroyConnection. The cursor
        // is released before the call, while the value stays in the pipeline.
        IData pipeline = IDataFactory.create();
        IDataCursor cursor = pipeline.getCursor();
        try {
            IDataUtil.put(cursor, "brokerURL", oldURL);
        } finally {
            cursor.destroy();
        }

        // A failed destroy is only logged, at warning level. Creation of the default connection
        // still proceeds.
        try {
            // destroy the old broker connection if such exists
            monitoring.destroyConnection(pipeline);
        } catch (ServiceException e) {
            // The warning text is built only when warnings are loggable.
            if (WmOptimize.getLogger().isLoggable(Logger.WARNING)) {
                String msg = new StringBuilder("Error while destroying broker connection [").append(oldURL).append("]. ").append("This could make some ").append(WmOptimize.PACKAGE_NAME)
                    .append(" package functionalities not to work properly. ").append("In order to resolve this issue, please restart the package.").toString();
                WmOptimize.getLogger().logWarning(msg, e);
            }
        }

        try {
            // No URL is passed here; newURL appears only in the log messages.
            createDefaultBrokerConnection();
            if (WmOptimize.getLogger().isLoggable(Logger.INFO)) {
                String msg = "Default broker connection has been recreated successfully using URL: " + newURL;
                WmOptimize.getLogger().logInfo(msg, null);
            }
        } catch (ServiceException e) {
            String msg = new StringBuilder("Error while creating default broker connection [").append(newURL).append("]. ").append("This could make some ").append(WmOptimize.PACKAGE_NAME)
                .append(" package functionalities not to work properly. ").append("In order to resolve this issue, please restart the package.").toString();
            WmOptimize.getLogger().logError(msg, e);
        }
    }

    /**
     * Both ACLs and the group are created only while the ACL manager is running and the
     * OptimizeUsers group does not exist yet, so later startups leave any ACL settings already in
     * place untouched.
     */
    private static final void aclInit() throws ServiceException {
        String groupOptimizeUsers = "OptimizeUsers";
        String aclOptimize        = "Optimize";
        String aclDevelopers      = "Developers";
        String aclInternal        = "Internal";

        try {
            if ( ACLManager.isRunning() && ACLManager.getGroup(groupOptimizeUsers) == null ) {
                // Create a new group
                Object[][] grpAdmin = {
                    { "groupname", groupOptimizeUsers }
                };
                // The group must exist before the ACL below lists it in its allow list.
                Service.doInvoke( "wm.server.access", "groupAdd", IDataFactory.create( grpAdmin ) );

                // allow the Administrators and the new group in the new Optimize ACL
                String[] aclAdminAllows = {"Administrators", groupOptimizeUsers};
                Object[][] aclAdmin = {
                    { "aclname", aclOptimize }, { "allowList", aclAdminAllows }
                };
                Service.doInvoke( "wm.server.access", "aclAdd", IDataFactory.create( aclAdmin ) );

                // assign default ACLs to existing folders
                ACLManager.setBrowseAclGroup(    "pub.optimize", aclOptimize);
                ACLManager.setReadAclGroup(      "pub.optimize", aclOptimize);
                ACLManager.setWriteAclGroup(     "pub.optimize", aclOptimize);
                ACLManager.setAclGroup(          "pub.optimize", aclOptimize);

                ACLManager.setBrowseAclGroup(    "wm.optimize",  aclOptimize);
                ACLManager.setReadAclGroup(      "wm.optimize",  aclOptimize);
                ACLManager.setWriteAclGroup(     "wm.optimize",  aclOptimize);
                ACLManager.setAclGroup(          "wm.optimize",  aclOptimize);

                // restrict the monitoring folder to developers and internal use
                ACLManager.setBrowseAclGroup(    "pub.optimize.monitoring", aclDevelopers);
                ACLManager.setReadAclGroup(      "pub.optimize.monitoring", aclDevelopers);
                ACLManager.setWriteAclGroup(     "pub.optimize.monitoring", aclDevelopers);
                // The monitoring folder can be browsed, read and written by Developers, but its
                // execute ACL is Internal.
                ACLManager.setAclGroup(          "pub.optimize.monitoring", aclInternal);

                // Save ACL configuration
                ACLManager.save();
                // Each ACL map is written to its own file in the server configuration directory,
                // so the settings outlast a restart.
                ACLManager.saveAclMap(new File(Server.getConfDir(),"aclmap_sm.cnf"));
                ACLManager.saveBrowseAcl(new File(Server.getConfDir(),"acllist.cnf"));
                ACLManager.saveReadAcl(new File(Server.getConfDir(),"aclread.cnf"));
                ACLManager.saveWriteAcl(new File(Server.getConfDir(),"aclwrite.cnf"));
            }
        } catch (Exception e) {
            // Any failure while setting up the group or ACLs is logged and rethrown, which makes
            // startup fail.
            WmOptimize.getLogger().logError("Error while setting " + groupOptimizeUsers + " ACL", e);
            throw new ServiceException(e);
        }
    }

    /**
     *  Create default named broker connection
     */
    private static void createDefaultBrokerConnection() throws ServiceException {
        // Delegates to the monitoring service, which picks the URL itself.
        monitoring.createDefaultBrokerConnection();
    }

    /**
     * This method initializes the package: it starts the package configuration, registers the
     * configuration listener, sets up the ACLs and creates the default broker connection.
     */
    public final static void startup(IData pipeline) throws ServiceException {
        try {
            // Must come first: getConfiguration throws until start has created the configuration.
            // Repeated calls to start do nothing.
            WmOptimize.start();
            WmOptimize.getConfiguration().registerListener(listener);

            // Runs before the broker connection is created, so an ACL failure stops startup before
            // any connection exists.
            aclInit();

            // create the default broker connection
            createDefaultBrokerConnection();
        } catch (ConfigurationException e) {
            WmOptimize.getLogger().logError("Error while loading package " + WmOptimize.PACKAGE_NAME + ".", e);
            throw new ServiceException(e);
        } catch (RuntimeException e) {
            // A ServiceException thrown by aclInit or by the broker connection reaches the caller
            // without being caught here; only configuration and runtime errors are logged and
            // wrapped.
            WmOptimize.getLogger().logError("Error while loading package " + WmOptimize.PACKAGE_NAME + ".", e);
            throw new ServiceException(e);
        }
    }

    /**
     * This method shuts down the package by clearing the monitoring MAPI resources.
     */
    public final static void shutdown(IData pipeline) throws ServiceException {
        try {
            // A runtime failure while clearing is logged and rethrown as a ServiceException.
            monitoring.clearMapiResources();
        } catch (RuntimeException e) {
            WmOptimize.getLogger().logError("Error while unloading package " + WmOptimize.PACKAGE_NAME + ".", e);
            throw new ServiceException(e);
        }
    }

}
