/*
 * Builds one-curve effects through SnowstormEmitterTest.fx, sets variable.x and reads the curve
 * back. The last case instead reads a curve from inside a live particle's scope.
 */
package com.weldelia.anybosstameablekey.snowstorm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

/** Curves map input / horizontal_range, held to 0..1, through their nodes. */
class SnowstormCurveTest {
    private static double at(String curve, double x) {
        Molang.MapScope s = new Molang.MapScope(null);
        s.set("variable.x", x);
        // 'v.c' is stored under its long name, variable.c.
        return SnowstormEmitterTest.fx("curves:{'v.c':" + curve + "}").curves.get("variable.c").eval(s);
    }

    @Test
    void linearRunsThroughEvenlySpreadNodes() {
        // The range '1 + 1' is itself an expression worth 2, and the nodes sit at 0, 0.5 and 1. So
        // x 1 maps to 0.5 and gives 10, and x 1.5 maps to 0.75 and gives 20; 9 clamps to 1 and -1
        // clamps to 0.
        String c = "{type:'linear',input:'v.x',horizontal_range:'1 + 1',nodes:[0,10,30]}";
        assertEquals(10, at(c, 1));
        assertEquals(20, at(c, 1.5));
        assertEquals(30, at(c, 9));
        assertEquals(0, at(c, -1));
        // A zero range gives the first node rather than a division error.
        assertEquals(0, at("{input:'v.x',horizontal_range:0,nodes:[0,10]}", 1));
    }

    @Test
    void catmullRomRunsFromSecondNodeToLastButOne() {
        String c = "{type:'catmull_rom',input:'v.x',nodes:[0,2,4,0]}";
        assertEquals(2, at(c, 0));
        // The curve runs between 2 and 4, with the outer nodes 0 and 0 shaping the ends; t = 0.5
        // gives 3.375.
        assertEquals(3.375, at(c, 0.5));
        assertEquals(4, at(c, 1));
        assertEquals(1, at("{type:'catmull_rom',input:'v.x',nodes:[0,2]}", 0.5));
    }

    @Test
    void particleExpressionsReadCurvesOverTheParticle() {
        // Half a second into a 2 s life is 0.25 of the way, so the 1-to-0 fade reads 0.75.
        // withCurves makes the curve name readable from the particle's scope.
        SnowstormEmitter em = new SnowstormEmitter(SnowstormEmitterTest.fx("curves:{'v.fade':{input:'v.particle_age',"
                + "horizontal_range:'v.particle_lifetime',nodes:[1,0]}},components:{emitter_rate_instant:{},"
                + "particle_lifetime_expression:{max_lifetime:2}}"), Vector3d::new, () -> new float[2]);
        em.update(0.5);
        assertEquals(0.75, Molang.parse("v.fade").eval(em.withCurves(em.particles.get(0).scope)));
    }
}
