/*
 * Parses each source with Molang.parse and evaluates it against a MapScope made with null,
 * covering operator precedence, programs of statements, coalescing and the degree-based math
 * functions.
 */
package com.weldelia.anybosstameablekey.snowstorm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The Molang rules the effect files' expressions rely on. */
class MolangTest {
    private static double eval(String src, Molang.Scope s) {
        return Molang.parse(src).eval(s);
    }

    private static double eval(String src) {
        return eval(src, new Molang.MapScope(null));
    }

    @Test
    void operatorsBindByPrecedence() {
        // * binds before +, so 2 + 12 = 14.
        assertEquals(14, eval("2 + 3 * 4"));
        // Evaluated left to right: (10 - 4) - 3 = 3 and (8 / 4) / 2 = 1.
        assertEquals(3, eval("10 - 4 - 3"));
        assertEquals(1, eval("8 / 4 / 2"));
        // ! binds tighter than +, so !0 is 1 and 1 + 1 is 2; == sits below the arithmetic.
        assertEquals(2, eval("!0 + 1"));
        assertEquals(1, eval("2 + 3 * 4 == 14"));
        // && binds before ||, and ?: is lowest, so (true && false) selects 6.
        assertEquals(1, eval("1 || 0 && 0"));
        assertEquals(6, eval("1 < 2 && 3 > 4 ? 5 : 6"));
        assertEquals(20, eval("(2 + 3) * 4"));
    }

    @Test
    void statementsAssignAndReturn() {
        Molang.MapScope s = new Molang.MapScope(null);
        // t. and temp. name the same slot and v. stands for variable.; an assignment on its own
        // yields its value.
        assertEquals(7, eval("t.a = 3; temp.b = t.a * 2; return temp.b + 1", s));
        assertEquals(3, s.get("temp.a"));
        assertEquals(4, eval("v.x = 4", s));
        assertEquals(4, s.get("variable.x"));
        // Without a return, a program of several statements yields 0 (but still runs them).
        assertEquals(0, eval("v.x = 5; v.x + 1", s));
        assertEquals(5, s.get("variable.x"));
        // The first return ends the program.
        assertEquals(1, eval("return 1; return 2", s));
        assertEquals(2, eval("v.x == 5 ? 2 : 3", s));
    }

    @Test
    void coalesceDivisionAndDegrees() {
        // ?? takes the right side when the left, here a log of a negative number, has no value.
        assertEquals(4, eval("math.ln(-1) ?? 4"));
        assertEquals(2, eval("2 ?? 4"));
        // Division by zero gives 0, and the trig functions work in degrees.
        assertEquals(0, eval("5 / 0"));
        assertEquals(1, eval("math.sin(90)"), 1e-9);
        assertEquals(-1, eval("math.cos(180)"), 1e-9);
        assertEquals(30, eval("math.asin(0.5)"), 1e-9);
        assertEquals(45, eval("math.atan2(1, 1)"), 1e-9);
    }
}
