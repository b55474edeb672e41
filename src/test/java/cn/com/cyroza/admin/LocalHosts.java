package cn.com.cyroza.admin;

import com.alibaba.rocketmq.broker.BrokerController;
import com.alibaba.rocketmq.common.BrokerConfig;
import com.alibaba.rocketmq.common.MQVersion;
import com.alibaba.rocketmq.common.namesrv.NamesrvConfig;
import com.alibaba.rocketmq.namesrv.NamesrvController;
import com.alibaba.rocketmq.remoting.netty.NettyClientConfig;
import com.alibaba.rocketmq.remoting.netty.NettyServerConfig;
import com.alibaba.rocketmq.remoting.protocol.RemotingCommand;
import com.alibaba.rocketmq.store.config.MessageStoreConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * The hosts the content jobs reach, on loopback: an MQ name server and broker, an FTP server
 * (user "ftp", password "ftp") serving a folder, and the video-info HTTP server answering the
 * stored {@code video/<video_id>.json} of that folder. Tests start them
 * once on their own ports; {@link #main} starts them for a run on the ports of README.
 */
public final class LocalHosts {
    /**
     * Set only after every host has started, so a failed start is tried again on the next call.
     */
    private static Path testDir;

    private LocalHosts() {
    }

    /** Starts the hosts on the ports the test data file names (once); answers their folder. */
    public static synchronized Path startForTests() throws Exception {
        if (testDir == null) {
            Path dir = Files.createTempDirectory("hosts");
            // These ports differ from those main uses, so tests can run beside a running main.
            start(19876, 19911, 12121, 18099, dir);
            testDir = dir;
        }
        return testDir;
    }

    /** Arguments: a folder for the broker's store and the FTP files (default: a new temporary folder). */
    public static void main(String[] args) throws Exception {
        // With no argument, a fresh temporary folder is used, so each run starts with an empty
        // store.
        start(9876, 10911, 2121, 8099, args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("hosts"));
        // Joins its own thread, so main never returns and the hosts run until the process stops.
        Thread.currentThread().join();
    }

    public static void start(int namesrvPort, int brokerPort, int ftpPort, int videoPort, Path dir) throws Exception {
        // As the MQ start scripts do: the protocol version that tells the name server how to read a registration.
        System.setProperty(RemotingCommand.RemotingVersionKey, Integer.toString(MQVersion.CurrentVersion));
        NamesrvConfig namesrvConfig = new NamesrvConfig();
        // Kept in the given folder so separate runs do not share name-server state.
        namesrvConfig.setKvConfigPath(dir.resolve("kvConfig.json").toString());
        NettyServerConfig namesrvServer = new NettyServerConfig();
        namesrvServer.setListenPort(namesrvPort);
        NamesrvController namesrv = new NamesrvController(namesrvConfig, namesrvServer);
        namesrv.initialize();
        // Started before the broker, which registers with it when it starts.
        namesrv.start();

        BrokerConfig brokerConfig = new BrokerConfig();
        brokerConfig.setNamesrvAddr("127.0.0.1:" + namesrvPort);
        // Advertises loopback, so clients reach the broker at 127.0.0.1.
        brokerConfig.setBrokerIP1("127.0.0.1");
        brokerConfig.setBrokerName("local");
        // Topics are created on the first send, so no topic setup is needed.
        brokerConfig.setAutoCreateTopicEnable(true);
        NettyServerConfig brokerServer = new NettyServerConfig();
        brokerServer.setListenPort(brokerPort);
        MessageStoreConfig store = new MessageStoreConfig();
        store.setStorePathRootDir(dir.resolve("store").toString());
        store.setStorePathCommitLog(dir.resolve("store/commitlog").toString());
        // Small files keep disk use low: a 16 MB commit log and 6000 * 20 = 120,000 bytes per
        // consume-queue file.
        store.setMapedFileSizeCommitLog(16 * 1024 * 1024);
        store.setMapedFileSizeConsumeQueue(6000 * 20);
        store.setMaxHashSlotNum(1000);
        store.setMaxIndexNum(4000);
        BrokerController broker = new BrokerController(brokerConfig, brokerServer, new NettyClientConfig(), store);
        // Fails here instead of starting a broker whose store or config did not load.
        if (!broker.initialize()) {
            throw new IllegalStateException("broker not initialized");
        }
        broker.start();

        // Tests place files under ftp/; this is the user's root, so "app-1.0.apk" sits at the top
        // level.
        Path ftpRoot = Files.createDirectories(dir.resolve("ftp"));
        FtpServerFactory ftp = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(ftpPort);
        ftp.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("ftp");
        user.setPassword("ftp");
        user.setHomeDirectory(ftpRoot.toString());
        // The user must be saved before the server is created and started.
        ftp.getUserManager().save(user);
        ftp.createServer().start();

        // A backlog of 0 uses the system default.
        HttpServer video = HttpServer.create(new InetSocketAddress("127.0.0.1", videoPort), 0);
        Path videos = Files.createDirectories(dir.resolve("video"));
        video.createContext("/video/info", exchange -> {
            // A query without video_id leaves the whole query as the id.
            String id = exchange.getRequestURI().getQuery().replaceFirst(".*video_id=([^&]*).*", "$1");
            Path info = videos.resolve(id + ".json");
            if (Files.isRegularFile(info)) {
                byte[] body = Files.readAllBytes(info);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // -1 sends the status with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            // Ends the exchange; without this the client would wait.
            exchange.close();
        });
        video.start();
    }
}
