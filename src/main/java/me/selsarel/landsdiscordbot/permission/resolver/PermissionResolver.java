package me.selsarel.landsdiscordbot.permission.resolver;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.util.TextUtils;
import me.selsarel.landsdiscordbot.javax.annotation.Nullable;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Used to look up and resolve permissions.
 */
public class PermissionResolver {
   /**
    * UNLIMITED sits far above NUMBERED_LIMIT, so formatValue shows any value past the limit,
    * UNLIMITED included, as the "unlimited" message.
    */
   public static final int UNLIMITED = 1_000_000_000, NUMBERED_LIMIT = 10_000;

   /**
    * Adds a permission to the specified player.
    *
    * @param uuid UUID of the player.
    * @param perm The permission to add.
    */
   public CompletableFuture<Void> addPermission(UUID uuid, String perm) {
      return CompletableFuture.completedFuture(null);
   }

   /**
    * Get permission value from the player.
    *
    * @param checkFor Permission to get value from.
    */
   public int getPermissionValue(@Nullable Player player, @NotNull String checkFor) {
      if (player == null) {
         return 0;
      }

      // Appending the dot restricts matches to child nodes, so a permission named "lands.claims"
      // does not also match "lands.claimsextra.5".
      checkFor += ".";

      // A wildcard grant under the node outranks any numbered child and short-circuits the scan.
      if (player.hasPermission(checkFor + "*")) {
         return UNLIMITED;
      }

      String permissionLower = TextUtils.toLower(checkFor);
      // The depth is the dot count of the prefix including the trailing dot. For "lands.claims."
      // it is 2, so "lands.claims.5" passes and "lands.claims.a.5" does not.
      int depth = StringUtils.countMatches(permissionLower, ".");

      return maxNumericSuffix(filterByPrefixAndDepth(
            player.getEffectivePermissions().stream()
                  .map(p -> TextUtils.toLower(p.getPermission())),
            permissionLower,
            depth
      ).collect(Collectors.toList()));
   }

   /**
    * Async variant - for players not necessarily online.
    *
    * @param playerUID UUID of the player.
    * @param perm      Permission to get the value from.
    * @return Future with the permission value.
    */
   public @NotNull CompletableFuture<Integer> getPermissionValueAsync(UUID playerUID, String perm) {
      Player player = Bukkit.getPlayer(playerUID);

      // Just a sane default - can be overridden by LuckPermsResolver
      return CompletableFuture.completedFuture(player == null ? 0 : getPermissionValue(player, perm));
   }

   public final String formatValue(int value) {
      // Values up to and including NUMBERED_LIMIT are printed as numbers. For example, 10000
      // prints "10000" and 10001 prints the unlimited text.
      return value <= NUMBERED_LIMIT
            ? String.valueOf(value)
            : PluginCore.getInstance().getMessages().getString("unlimited");
   }

   public final String getFormattedPermissionValue(Player player, String perm) {
      return formatValue(getPermissionValue(player, perm));
   }

   /**
    * Find all players with a specified permission node.
    * Accuracy may vary between PermissionResolver implementations.
    *
    * @param perm The permission node to search for.
    * @return Future containing a set of player UUIDs.
    */
   public CompletableFuture<Set<UUID>> findUsersWithPermission(String perm) {
      return CompletableFuture.completedFuture(Collections.emptySet());
   }

   /**
    * Check for permission of any (offline) player.
    * If this feature is not supported `false` will be returned by default.
    *
    * @return Result containing if the player has the permission.
    */
   public CompletableFuture<Boolean> hasPermissionOffline(UUID playerUID, String perm) {
      return CompletableFuture.completedFuture(false);
   }

   /**
    * Checks if the player has the permission.
    * This uses player.hasPermission by default but resolvers can override it.
    *
    * @param player     Player to check for permission.
    * @param permission Permission to check.
    * @return If the player has the permission.
    */
   public boolean hasPlayerPermission(Player player, String permission) {
      return player.hasPermission(permission);
   }

   /**
    * Alternative to hasPlayerPermission that works for players not necessarily online.
    *
    * @param playerUID  UUID of the player
    * @param permission Permission to check.
    * @return Future with the result.
    */
   public @NotNull CompletableFuture<Boolean> hasOnlinePermission(UUID playerUID, String permission) {
      Player player = Bukkit.getPlayer(playerUID);
      return CompletableFuture.completedFuture(player != null && player.hasPermission(permission));
   }

   /**
    * Indicates whether the implemented resolver can process data for online players only.
    * When true, only online players will be accounted for.
    *
    * @return true if it is an online only resolver, false otherwise.
    */
   public boolean isOnlineOnly() {
      return true;
   }

   /**
    * Indicates whether the implemented resolver is supporting offline lookups or not.
    *
    * @return true if the resolver can look up any player, false if only online players can be looked up.
    */
   public boolean supportsOfflineLookup() {
      return false;
   }

   /**
    * Updates a numbered permission of a user.
    *
    * @param uuid         UUID of the user.
    * @param permission   Permission to update.
    * @param currentValue Current value of the permission.
    * @param newValue     New value of the permission.
    * @return Future to indicate when the permission was updated.
    */
   public CompletableFuture<Void> updateNumberedPermission(UUID uuid, String permission, int currentValue, int newValue) {
      return CompletableFuture.completedFuture(null);
   }

   /**
    * Get the highest numeric suffix from a collection of permission strings.
    *
    * @param perms Collection of permission strings.
    * @return Highest numeric suffix value, or 0 if none are found.
    */
   protected int maxNumericSuffix(@NotNull Collection<String> perms) {
      // The result stays 0 when the collection is empty or when no suffix parses as a number.
      int max = 0;

      for (String perm : perms) {
         final String lower = TextUtils.toLower(perm);
         // This takes the text after the last dot. "lands.claims.25" gives "25", and a string
         // without a dot yields itself minus its first character.
         final String amountString = lower.substring(lower.lastIndexOf(".")).substring(1);

         int amount;

         // Numbers outside the int range count as unlimited if they wrap to a negative int
         try {
            amount = Integer.parseInt(amountString);
         } catch (NumberFormatException ex) {
            try {
               final BigInteger value = new BigInteger(amountString);

               // Only oversized numbers whose low 32 bits are negative return UNLIMITED at once. A
               // value like 4294967297 has int value 1, so it is skipped rather than counted.
               if (value.intValue() < 0) {
                  return UNLIMITED;
               }
            } catch (Throwable ignored) {
            }

            // Suffixes that are not numbers, including "*", are ignored instead of failing the
            // whole lookup.
            continue;
         }

         // Negative suffixes that fit in an int never raise the maximum above its starting 0.
         if (amount > max) {
            max = amount;
         }
      }

      return max;
   }

   /**
    * Filter a stream of permissions by prefix and depth.
    *
    * @param stream          Stream of permissions to filter.
    * @param permissionLower The lowercase permission prefix to match.
    * @param depth           Required number of "." characters (depth).
    * @return Filtered stream of permissions.
    */
   protected Stream<String> filterByPrefixAndDepth(Stream<String> stream, String permissionLower, int depth) {
      // The caller must lowercase both the prefix and the stream entries, because the match is
      // case-sensitive.
      return stream
            .filter(p -> p.startsWith(permissionLower) && StringUtils.countMatches(p, ".") == depth);
   }
}
