/*
 * Connects the plugin's permission lookups to LuckPerms, which it fetches from the Bukkit services
 * manager when constructed. Numbered limits such as "prefix.name.5" are read as the largest
 * numeric suffix. For online players, those limits are cached in the PlayerSession counters kept
 * by PluginCore's database. LuckPerms recalculation events and node mutations clear, remove or
 * recompute those counters so later reads see the new value. Offline players are served by loading
 * the LuckPerms user and scanning its cached permission map, and writes add nodes to the user and
 * then save it.
 */
package me.selsarel.landsdiscordbot.permission.resolver;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.cache.AbstractPlayerCache;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.util.TextUtils;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.event.EventBus;
import net.luckperms.api.event.group.GroupDataRecalculateEvent;
import net.luckperms.api.event.node.NodeMutateEvent;
import net.luckperms.api.event.user.UserDataRecalculateEvent;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.NodeType;
import net.luckperms.api.node.matcher.NodeMatcher;
import net.luckperms.api.node.types.InheritanceNode;
import net.luckperms.api.node.types.PermissionNode;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LuckPermsResolver extends PermissionResolver {
   private final LuckPerms luckPerms;

   public LuckPermsResolver() {
      // Construction fails with an exception when LuckPerms has no registration, so the luckPerms
      // field is never null in a built resolver.
      final RegisteredServiceProvider<LuckPerms> provider = Bukkit.getServicesManager().getRegistration(LuckPerms.class);
      if (provider == null) {
         throw new IllegalStateException("LuckPerms not registed.");
      }

      this.luckPerms = provider.getProvider();

      // listeners
      final EventBus eventBus = luckPerms.getEventBus();
      Plugin plugin = PluginCore.getInstance().getPlugin();

      // Any recalculation of a user's data drops all cached counters for that player, if online,
      // so the next getPermissionValue recomputes them.
      eventBus.subscribe(plugin, UserDataRecalculateEvent.class, e -> this.refreshUser(e.getUser().getUniqueId()));
      // On a group recalculation, counters are cleared only for online, loaded users whose own
      // inheritance nodes name that group; users reaching the group through another group are not
      // matched here.
      eventBus.subscribe(plugin, GroupDataRecalculateEvent.class, e -> {
         final String groupName = e.getGroup().getName();
         final AbstractPlayerCache database = PluginCore.getInstance().getDatabase();

         e.getLuckPerms().getUserManager().getLoadedUsers().forEach(user -> {
            final Player player = Bukkit.getPlayer(user.getUniqueId());
            if (player == null) {
               return;
            }

            final PlayerSession session = database.getPlayerByPlayer(player);

            // Nothing is cached for this session, so there is nothing to clear and the node scan
            // is skipped.
            if (session.counters.isEmpty()) {
               return;
            }

            Set<String> groups = user.getNodes().stream()
                  .filter(NodeType.INHERITANCE::matches)
                  .map(NodeType.INHERITANCE::cast)
                  .map(InheritanceNode::getGroupName)
                  .collect(Collectors.toSet());

            if (!groups.contains(groupName)) {
               return;
            }

            session.clearCounters();
         });
      });

      PluginCore.getInstance().logInfo("[Integrations] Successfully integrated LuckPerms for offline permission lookups.");
   }

   @Override
   public CompletableFuture<Void> addPermission(UUID uuid, String permission) {
      // The node carries no context, and any failure in loading or saving is logged, with the
      // future completing normally with null.
      return getOrLoadUser(uuid).thenAccept(user -> {
         user.data().add(Node.builder(permission).build());
         luckPerms.getUserManager().saveUser(user);
      }).exceptionally(e -> {
         PluginCore.getInstance().logError("Failed to add permission to luckperms user", e);
         return null;
      });
   }

   @Override
   public int getPermissionValue(@Nullable Player player, @NotNull String checkFor) {
      if (player == null) {
         return 0;
      }

      // Use the cached value if there is one.
      final PlayerSession session = PluginCore.getInstance().getDatabase().getPlayerByPlayer(player);
      // Any cached value, including a cached 0, is returned as is; it stays until refreshUser, a
      // group recalculation, invalidatePermission or refreshPlayerCache changes it.
      if (session.counters.containsKey(checkFor.toLowerCase())) {
         return session.getCounter(checkFor);
      }

      // Compute the value and cache it.
      int value = super.getPermissionValue(player, checkFor);
      session.setCounter(checkFor, value);

      return value;
   }

   @Override
   public @NotNull CompletableFuture<Integer> getPermissionValueAsync(UUID uuid, String perm) {
      // Check if the player is online
      final Player player = Bukkit.getPlayer(uuid);
      if (player == null) {
         // Offline players are loaded from LuckPerms storage and checked with the same rule as the
         // parent: a ".*" grant means UNLIMITED, otherwise the largest numeric suffix among keys
         // with the prefix and exactly as many dots wins.
         return luckPerms.getUserManager().loadUser(uuid).thenApply(user -> {
            String permissionLower = TextUtils.toLower(perm + ".");

            if (user.getCachedData().getPermissionData().checkPermission(permissionLower + "*").asBoolean()) {
               return UNLIMITED;
            }

            // For "lands.members." the depth is 2, so "lands.members.4" matches while
            // "lands.members.x.4" is skipped.
            int depth = StringUtils.countMatches(permissionLower, ".");

            return maxNumericSuffix(filterByPrefixAndDepth(
                  user.getCachedData().getPermissionData().getPermissionMap().keySet().stream(),
                  permissionLower,
                  depth
            ).collect(Collectors.toList()));
         });
      }

      // Online players go through the cached synchronous path, and the future is already complete.
      return CompletableFuture.completedFuture(getPermissionValue(player, perm));
   }

   @Override
   public CompletableFuture<Set<UUID>> findUsersWithPermission(String perm) {
      // Only users holding a node whose key matches perm exactly are returned; the map values are
      // discarded.
      return luckPerms.getUserManager().searchAll(NodeMatcher.key(perm)).thenApply(Map::keySet);
   }

   @Override
   public CompletableFuture<Boolean> hasPermissionOffline(UUID uuid, String perm) {
      // Unlike hasOnlinePermission, this always goes through loadUser, even when the user is
      // already loaded.
      return luckPerms.getUserManager()
            .loadUser(uuid)
            .thenApply(user -> user.getCachedData().getPermissionData().checkPermission(perm).asBoolean());
   }

   @Override
   public @NotNull CompletableFuture<Boolean> hasOnlinePermission(UUID uuid, String permission) {
      // LuckPerms' own check: wildcards resolve, and a node set to false denies.
      return this.getOrLoadUser(uuid).thenApply(user -> user.getCachedData().getPermissionData().checkPermission(permission).asBoolean());
   }

   @Override
   public boolean hasPlayerPermission(Player player, String permission) {
      // getUser returns only loaded users, so a player LuckPerms has not loaded is reported as
      // lacking the permission.
      User user = this.luckPerms.getUserManager().getUser(player.getUniqueId());

      if (user == null) {
         return false;
      }

      return user.getCachedData().getPermissionData().checkPermission(permission).asBoolean();
   }

   @Override
   public boolean isOnlineOnly() {
      return false;
   }

   @Override
   public boolean supportsOfflineLookup() {
      return true;
   }

   @Override
   public CompletableFuture<Void> updateNumberedPermission(UUID uuid, String perm, int oldLimit, int newLimit) {
      return getOrLoadUser(uuid).thenAccept(user -> {
         NodeMap data = user.data();

         // Both nodes are scoped to this server's context, so a later update with this value as
         // oldLimit removes the node added here.
         data.remove(Node.builder(perm + "." + oldLimit)
               .withContext("server", luckPerms.getServerName())
               .build()
         );
         data.add(Node.builder(perm + "." + newLimit)
               .withContext("server", luckPerms.getServerName())
               .build()
         );

         // The change lives only in memory until this save, and a failure anywhere in the chain is
         // logged and swallowed.
         luckPerms.getUserManager().saveUser(user);
      }).exceptionally(e -> {
         PluginCore.getInstance().logError("Failed to update numbered permission to luckperms", e);
         return null;
      });
   }

   private void refreshUser(UUID uuid) {
      final Player player = Bukkit.getPlayer(uuid);
      // Only online players have a session worth clearing.
      if (player == null) {
         return;
      }

      PluginCore.getInstance()
            .getDatabase()
            .getPlayerByPlayer(player)
            .clearCounters();
   }

   /**
    * Get base permission of a numbered permission string.
    *
    * @param permission The permission.
    * @return Base permission.
    */
   private @Nullable String getNumberedPermissionBase(String permission) {
      // With prefix p, "P.Chunks.12" gives "p.chunks", "p.chunks.*" also gives "p.chunks", and
      // "p.chunks.abc" or any name outside p gives null.
      permission = TextUtils.toLower(permission);

      if (!permission.startsWith(PluginCore.getInstance().getPermPrefix() + ".")) {
         return null;
      }

      // The last dot splits the base from the suffix, so "p.5" yields the base "p".
      int index = permission.lastIndexOf(".");

      String sub = permission.substring(index + 1);

      if (!TextUtils.isInteger(sub) && !sub.equalsIgnoreCase("*")) {
         return null;
      }

      return permission.substring(0, index);
   }

   /**
    * Returns {base, number}, for example "lands.claims.3" gives {"lands.claims", 3}; it returns
    * null for other prefixes, for a non-integer suffix, or when the number overflows an int.
    */
   private Object[] parseNumberedPermission(String permission) {
      permission = TextUtils.toLower(permission);
      if (!permission.startsWith("lands.")) {
         return null;
      }

      int index = permission.lastIndexOf(".");
      String num = permission.substring(index + 1);

      int i;

      try {
         i = Integer.parseInt(num);
      } catch (NumberFormatException ex) {
         return null;
      }

      return new Object[]{permission.substring(0, index), i};
   }

   /**
    * An already loaded user is returned at once, while any other user is loaded from storage
    * asynchronously.
    */
   private CompletableFuture<User> getOrLoadUser(UUID uuid) {
      final User user = luckPerms.getUserManager().getUser(uuid);
      if (user != null) {
         return CompletableFuture.completedFuture(user);
      }

      return luckPerms.getUserManager().loadUser(uuid);
   }

   /**
    * Permission node changes matter only when they are numbered, and then only that base is
    * dropped from the cache; inheritance and weight changes can shift any limit, so every counter
    * is recomputed.
    */
   private void onNodeMutate(NodeMutateEvent e, Node node) {
      final NodeType<?> nodeType = node.getType();
      if (nodeType != NodeType.PERMISSION && nodeType != NodeType.INHERITANCE && nodeType != NodeType.WEIGHT) {
         return;
      }

      @Nullable String perm = null;

      if (nodeType == NodeType.PERMISSION) {
         perm = this.getNumberedPermissionBase(((PermissionNode) node).getPermission());
         if (perm == null) {
            return;
         }
      }

      if (e.isUser()) {
         final Player player = Bukkit.getPlayer(((User) e.getTarget()).getUniqueId());
         if (player == null) {
            return;
         }

         if (perm == null) {
            this.refreshPlayerCache(player);
         } else {
            this.invalidatePermission(player, perm);
         }
      } else {
         // For a group change, each loaded, online user whose own inheritance nodes name the group
         // receives the same treatment as a direct user change.
         final Group group = (Group) e.getTarget();
         final String groupName = group.getName();

         // The lambda needs an effectively final copy of perm.
         @Nullable final String finalPerm = perm;
         e.getLuckPerms().getUserManager().getLoadedUsers().forEach(user -> {
            Set<String> groups = user.getNodes().stream()
                  .filter(NodeType.INHERITANCE::matches)
                  .map(NodeType.INHERITANCE::cast)
                  .map(InheritanceNode::getGroupName)
                  .collect(Collectors.toSet());

            if (!groups.contains(groupName)) {
               return;
            }

            final Player player = Bukkit.getPlayer(user.getUniqueId());
            if (player == null) {
               return;
            }

            if (finalPerm == null) {
               this.refreshPlayerCache(player);
            } else {
               this.invalidatePermission(player, finalPerm);
            }
         });
      }
   }

   /**
    * Removing the key makes the next getPermissionValue recompute it; the key is the lowercased
    * base from getNumberedPermissionBase.
    */
   private void invalidatePermission(Player player, String perm) {
      PluginCore.getInstance()
            .getDatabase()
            .getPlayerByPlayer(player).counters.remove(perm);
   }

   private void refreshPlayerCache(Player player) {
      // Values are recomputed off the calling thread instead of being cleared, and super is used
      // because the overridden method would return the stale cached value.
      CompletableFuture.runAsync(() -> {
         final PlayerSession session = PluginCore.getInstance()
               .getDatabase()
               .getPlayerByPlayer(player);

         // The keys are copied into an array first, so setCounter can update the map while the
         // loop runs over a snapshot.
         for (String perm : session.counters.keySet().toArray(new String[0])) {
            session.setCounter(
                  perm,
                  super.getPermissionValue(player, perm)
            );
         }
      });
   }
}
