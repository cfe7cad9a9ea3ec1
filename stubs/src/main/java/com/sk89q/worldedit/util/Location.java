// Stand-in for WorldEdit's API (com.sk89q.worldedit.util.Location); compile only, written from its callers.
package com.sk89q.worldedit.util;

public class Location {
}
