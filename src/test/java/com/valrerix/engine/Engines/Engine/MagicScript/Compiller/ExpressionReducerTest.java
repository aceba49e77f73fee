/*
 * Tokenizes a script line, then checks the reducer's tokens: member chains split into IDs, 2.5
 * becomes FLOAT with [DOT], the // comment is dropped, and -1 becomes SUB then INT.
 */
package com.valrerix.engine.Engines.Engine.MagicScript.Compiller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExpressionReducerTest {

    @Test
    public void reducesMemberChainsAndDecimalsToInterpreterTokens() {
        String tokens = AbstractTokenizer.compile("speed = my.speed * 2.5; // half\nif (a >= -1) { x = \"on\"; }");

        assertEquals("[ID@'speed'][EQUAL][ID@'my'][ID@'speed'][MUL][FLOAT@'2[DOT]5'][SEMICOLON]"
                        + "[ID@'if'][LPAREN][ID@'a'][EQUALHIGHTHAN][SUB][INT@'1'][RPAREN][LBRACE][ID@'x'][EQUAL][STRING@'on'][SEMICOLON][RBRACE]",
                new ExpressionReducer().reduce(tokens));
    }
}
