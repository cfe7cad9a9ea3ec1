// Stand-in for Towny's API (com.palmergames.bukkit.towny.exceptions.NotRegisteredException); compile only, written from its callers.
package com.palmergames.bukkit.towny.exceptions;

public class NotRegisteredException extends Exception {
}
