// Stand-in for the ZooKeeper leader election: this single host always leads.
package io.terminus.zookeeper.leader;

import java.net.InetAddress;

import org.springframework.stereotype.Component;

@Component
public class HostLeader {
    public boolean isLeader() {
        return true;
    }

    public String currentLeaderId() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }
}
