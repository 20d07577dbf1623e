// Stand-in for Brigadier's CommandSyntaxException (host): a refused command, saying why.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
