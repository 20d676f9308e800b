// Stand-in for brigadier's ArgumentType: parses an argument from the command's words.
package com.mojang.brigadier.arguments;

import java.util.Iterator;

public interface ArgumentType<T> {
    T parse(Iterator<String> words) throws Exception;
}
