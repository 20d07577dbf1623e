// Stand-in for Brigadier's LiteralCommandNode (host): what register returns; the dispatcher walks the builders.
package com.mojang.brigadier.tree;

public class LiteralCommandNode<S> {
}
