/*
 * Integration-test settings read once from JVM system properties, each falling back to a default
 * when the property is absent: NFS mount points for datastore and repository, and SSH connection
 * parameters. Numeric values go through Integer.valueOf, so a non-numeric property value fails
 * when the interface is initialized.
 */
package com.dalvato.hypervisor.plugin.test.config;

public interface ITConstants
{

    /**
     * Interface fields are implicitly static final, so setting a property after this interface is
     * first initialized has no effect on these values.
     */
    String DATASTORE_MOUNT_POINT = System.getProperty("tarantino.it.datastore.mountpoint", //
                                                      "/opt/nfs-ds/");

    String REPOSITORY_MOUNT_POINT = System.getProperty("tarantino.it.repository.mountpoint", //
                                                       "/opt/nfs-repo/");

    int SSH_MS_TO_SLEEP = Integer.valueOf(System.getProperty("tarantino.it.ssh.mstosleep",
                                                             "10000"));

    int SSH_RETRIES_TO_CONNECT = Integer.valueOf(System.getProperty("tarantino.it.ssh.retries",
                                                                    "50"));

    int SSH_PORT = Integer.valueOf(System.getProperty("tarantino.it.ssh.port", "22"));

    String SSH_USER = System.getProperty("tarantino.it.ssh.user", "root");

    String SSH_PASSWORD = System.getProperty("tarantino.it.ssh.password", "<ssh-password>");

}
