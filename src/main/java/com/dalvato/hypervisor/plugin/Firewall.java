/*
 * Declares the firewall operations a plugin may offer over its connection. Policies are created,
 * modified, listed, looked up and deleted by id. Rules are added to or removed from the policy
 * named by firewallId. Each call takes the plugin's connection of type T first and reports failure
 * as HypervisorPluginException.
 */
package com.dalvato.hypervisor.plugin;

import com.dalvato.hypervisor.model.provider.FirewallPolicy;
import com.dalvato.hypervisor.model.provider.FirewallRule;
import com.dalvato.hypervisor.plugin.exception.HypervisorPluginException;
import com.google.common.base.Optional;

import java.util.List;

public interface Firewall<T extends IConnection>
{
    FirewallPolicy createFirewallPolicy(T connection, FirewallPolicy firewall)
        throws HypervisorPluginException;

    FirewallPolicy modifyFirewallPolicy(T connection, FirewallPolicy firewall)
        throws HypervisorPluginException;

    void deleteFirewallPolicy(T connection, String id) throws HypervisorPluginException;

    List<FirewallPolicy> listFirewallPolicies(T connection) throws HypervisorPluginException;

    /**
     * A lookup by id returns a Guava Optional, so a missing policy comes back as absent.
     */
    Optional<FirewallPolicy> findFirewallPolicy(T connection, String id)
        throws HypervisorPluginException;

    List<FirewallRule> addFirewallRules(T connection, String firewallId, List<FirewallRule> rules)
        throws HypervisorPluginException;

    void deleteFirewallRules(T connection, String firewallId, List<FirewallRule> rules)
        throws HypervisorPluginException;
}
