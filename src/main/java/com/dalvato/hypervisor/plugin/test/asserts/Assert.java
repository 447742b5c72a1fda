/*
 * Static TestNG assertions for hypervisor integration tests: file existence, CRC32 equality,
 * comparison of a VM read back from the hypervisor against its expected definition, and size and
 * order checks on collections. When the expected VM has stateful secondary disks,
 * assertConfiguration logs into the guest over SSH through the first NIC's IP. openSSHSession
 * connects with retries, and assertAuxiliaryDisk mounts each disk and checks a file's MD5 against
 * the same-named classpath resource. Every remote command goes through the delayed execute, which
 * sleeps and then calls the polling execute.
 */
package com.dalvato.hypervisor.plugin.test.asserts;

import com.dalvato.hypervisor.model.SecondaryDiskStateful;
import com.dalvato.hypervisor.model.VirtualMachineDefinition;
import com.dalvato.hypervisor.model.VirtualNIC;
import com.dalvato.hypervisor.plugin.test.config.ITConstants;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Assert
{
    private static final Logger LOGGER = LoggerFactory.getLogger(Assert.class);

    public static void assertFileExist(final File file)
    {
        org.testng.Assert.assertTrue(file.exists());
    }

    public static void assertChecksum(final File one, final File other) throws IOException
    {
        // Both files are read fully and only their CRC32 values are compared, so equality here
        // means equal checksums, not a byte-by-byte match.
        org.testng.Assert.assertEquals(FileUtils.checksumCRC32(one), FileUtils.checksumCRC32(other));
    }

    public static void assertConfiguration(final VirtualMachineDefinition dto,
        final VirtualMachineDefinition definition)
    {
        // The first argument is what was read from the hypervisor and the second is the expected
        // definition, matching TestNG's actual, expected order.
        org.testng.Assert.assertEquals(dto.getHardwareConfiguration().getNumVirtualCpus(),
            definition.getHardwareConfiguration().getNumVirtualCpus());
        org.testng.Assert.assertEquals(dto.getHardwareConfiguration().getRamInMb(), definition
            .getHardwareConfiguration().getRamInMb());
        org.testng.Assert.assertEquals(dto.getName(), definition.getName());
        org.testng.Assert.assertEquals(dto.isCdromSet(), definition.isCdromSet());

        // assert if attached disks are formatted and exist
        if (!CollectionUtils.isEmpty(definition.getSecondaryDisks().getStatefulDisks()))
        {
            // The SSH host is taken from the expected definition, not from the VM read back.
            assertAuxiliaryDisks(getIpForSSH(definition), definition);
        }
    }

    public static void assertAuxiliaryDisks(final String host, final VirtualMachineDefinition vmdef)
    {
        Session session = null;
        try
        {
            // assert attached stateFUL disks by SSH accessing
            session =
                openSSHSession(host, ITConstants.SSH_PORT, ITConstants.SSH_USER,
                    ITConstants.SSH_PASSWORD);
            // Disks map to devices in list order starting at b: with three stateful disks, the
            // first partition of each is checked as /dev/sdb1, /dev/sdc1 and /dev/sdd1.
            char letter = 'b';
            for (final SecondaryDiskStateful auxiliary : vmdef.getSecondaryDisks()
                .getStatefulDisks())
            {
                assertAuxiliaryDisk(session, auxiliary, String.format("/dev/sd%s1", letter));
                ++letter;
            }
        }
        catch (final JSchException t)
        {
            // SSH and interruption problems become test failures instead of exceptions, and the
            // finally block disconnects only a session that was created and is still connected.
            org.testng.Assert.fail(String
                .format("Problems with SSH connection to %s: %s", host, t.getMessage()));
        }
        catch (final InterruptedException t)
        {
            org.testng.Assert.fail(t.getMessage());
        }
        finally
        {
            if (session != null && session.isConnected())
            {
                session.disconnect();
            }
        }
    }

    protected static void assertAuxiliaryDisk(final Session session,
        final SecondaryDiskStateful auxiliary, final String device) throws JSchException,
        InterruptedException
    {
        final String filename = auxiliary.getName();
        // The expected hash comes from a classpath resource with the disk's name, so the disk must
        // hold a file of that same name at its root.
        final String md5 = md5(filename);
        final String md5Filename = String.format("%s.md5", filename);

        final long delay = 1000L;

        execute(session, String.format("mount %s /mnt", device), delay);
        // The line follows md5sum's check-file format, the hash then two spaces then the path, so
        // md5sum -c returns exit status 0 only when the file on the disk matches.
        final String content = String.format("%s  /mnt/%s", md5, filename);
        execute(session, String.format("echo \"%s\" > /mnt/%s", content, md5Filename), delay);
        final int status = execute(session, String.format("md5sum -c /mnt/%s", md5Filename), delay);
        execute(session, String.format("rm /mnt/%s", md5Filename), delay);
        execute(session, "umount /mnt", delay);

        // The status is asserted only after the check file is removed and /mnt is unmounted, so a
        // mismatch still leaves the guest cleaned up.
        org.testng.Assert.assertEquals(status, 0);
    }

    protected static Session openSSHSession(final String host, final int port, final String user,
        final String password) throws JSchException, InterruptedException
    {
        // With N retries, connect is tried at most N times and sleeps msToSleep between failures
        // but not after the last, whose exception is rethrown. If N is zero or less, no connect is
        // tried and the session comes back unconnected.
        int numberOfRetries = ITConstants.SSH_RETRIES_TO_CONNECT;
        final int msToSleep = ITConstants.SSH_MS_TO_SLEEP;

        final JSch jsch = new JSch();
        final Session session = jsch.getSession(user, host, port);
        session.setUserInfo(new UserInfoImpl(password));
        // For example, 3 retries with 5000 ms of sleep give a 15000 ms JSch timeout.
        session.setTimeout(msToSleep * numberOfRetries);

        LOGGER.info(String.format("Connecting to %s retries = %d sleep (ms) = %d", host,
            numberOfRetries, msToSleep));
        while (numberOfRetries > 0)
        {
            numberOfRetries--;
            LOGGER.info("Retries left = " + numberOfRetries);
            try
            {
                session.connect();
                break;
            }
            catch (final JSchException e)
            {
                if (numberOfRetries > 0)
                {
                    Thread.sleep(msToSleep);
                }
                else
                {
                    throw e;
                }
            }
        }
        return session;
    }

    protected static int execute(final Session session, final String command) throws JSchException,
        InterruptedException
    {
        final ChannelExec channel = (ChannelExec) session.openChannel("exec");

        final long ms = 1000L;
        try
        {
            channel.setCommand(command);
            channel.connect();
            // Output is polled once a second until EOF. The extra second after EOF gives the exit
            // status time to arrive, since JSch reports -1 until it has received it.
            while (!channel.isEOF())
            {
                Thread.sleep(ms);
            }
            Thread.sleep(ms);

            final int exitStatus = channel.getExitStatus();
            LOGGER.info(String.format("Exit status %d, executing %s", exitStatus, command));
            return exitStatus;
        }
        finally
        {
            // Disconnecting in finally closes the channel even when the wait is interrupted.
            if (channel != null && channel.isConnected())
            {
                channel.disconnect();
            }
        }
    }

    private static String md5(final String filepathname)
    {
        // The resource is looked up through the thread's context class loader, and read errors are
        // rethrown unchecked with a hint about the resources folder.
        try (InputStream stream =
            Thread.currentThread().getContextClassLoader().getResourceAsStream(filepathname))
        {
            return DigestUtils.md5Hex(stream);
        }
        catch (final IOException e)
        {
            throw new RuntimeException("Can't create the MD5 of " + filepathname
                + " check it exist in src/test/resources", e);
        }
    }

    private static String getIpForSSH(final VirtualMachineDefinition vmdef)
    {
        try
        {
            // Any failure in this chain, such as a missing network configuration or an empty NIC
            // list, becomes the same "doesn't have NIC" exception.
            return vmdef.getNetworkConfiguration().getVirtualNICs().get(0).getIp();
        }
        catch (final Throwable e)
        {
            throw new RuntimeException("virtual machine definition doesn't have NIC");
        }
    }

    /**
     * Waits the given delay before executing the command.
     * 
     * @throws InterruptedException
     */
    protected static int execute(final Session session, final String command, final long delayInMs)
        throws JSchException, InterruptedException
    {
        // Each remote command therefore costs the delay plus at least two seconds of polling in
        // the two-argument execute.
        Thread.sleep(delayInMs);
        return execute(session, command);
    }

    public static long MBtoBytes(final int mb)
    {
        // The long literals widen the product before it can overflow int: 4096 MB gives 4294967296
        // bytes, which is beyond int range.
        return mb * 1024L * 1024L;
    }

    /**
     * class to accept auto-input for JSch
     */
    private static class UserInfoImpl implements UserInfo
    {
        /**
         * JSch asks this object for the password during authentication and hands it the prompts it
         * would otherwise show a user.
         */
        private final String password;

        private UserInfoImpl(final String password)
        {
            this.password = password;
        }

        public String getPassphrase()
        {
            return null;
        }

        public String getPassword()
        {
            return this.password;
        }

        public boolean promptPassword(final String s)
        {
            return true;
        }

        public boolean promptPassphrase(final String s)
        {
            return true;
        }

        /**
         * Answering true to every yes/no question, such as accepting an unknown host key, lets the
         * connection go ahead with no interactive input.
         */
        public boolean promptYesNo(final String s)
        {
            return true;
        }

        public void showMessage(final String s)
        {
            System.out.println("message = " + s);
        }
    }

    public static void assertSize(final Collection< ? > collection, final int size)
    {
        org.testng.Assert.assertNotNull(collection, "Null is invalid input");
        // assertTrue with a built message is used so that a failure reads "Expected size N but was
        // M".
        org.testng.Assert.assertTrue(collection.size() == size, "Expected size " + size
            + " but was " + collection.size());
    }

    public static void assertSize(final Map< ? , ? > map, final int size)
    {
        org.testng.Assert.assertNotNull(map, "Null is invalid input");
        org.testng.Assert.assertTrue(map.size() == size, "Expected size " + size + " but was "
            + map.size());
    }

    public static <E> void assertElementsEqual(Iterable<E> actual, Iterable<E> expected)
    {
        // elementsEqual needs the same elements, in the same order, with the same count. Both
        // iterables are walked again to build the message, which is built even when the assertion
        // passes.
        org.testng.Assert.assertTrue(Iterables.elementsEqual(actual, expected), String.format("Actual: %s Expected: %s", Joiner.on(",").join(actual), Joiner
            .on(",").join(expected)));
    }
}
