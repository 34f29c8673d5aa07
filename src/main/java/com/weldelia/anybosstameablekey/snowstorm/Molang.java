/*
 * Compiles Molang-style source text into trees of lambda closures and evaluates them against a
 * Scope of named doubles. The entry points of and parse turn JSON values or strings into an Expr.
 * A recursive-descent Parser builds one closure per operator, and rewrites short variable prefixes
 * to canonical names while compiling. Variables are read and written only through the Scope passed
 * to eval, so one compiled Expr can run against many scopes. Any RuntimeException raised while
 * parsing turns the whole source into ZERO instead of reaching the caller.
 */
package com.weldelia.anybosstameablekey.snowstorm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Molang-subset evaluator for Snowstorm particle files: {@code math.*}, {@code q.*}/{@code query.*},
 * {@code v.*}/{@code variable.*}, {@code t.*}/{@code temp.*}, {@code c.*}/{@code context.*}, plus
 * {@code return}/{@code ;} statements (node expressions). Unknown functions yield 0.
 * Expressions parse once and cache as lambdas.
 */
public final class Molang {

	private Molang() {
	}

	/** Always 0 — the default for an omitted expression. */
	public static final Expr ZERO = scope -> 0.0;

	/** An evaluatable expression. */
	public interface Expr {
		double eval(Scope scope);
	}

	/** Double-valued scope: read + write. */
	public interface Scope {
		double get(String canonicalName);

		void set(String canonicalName, double value);
	}

	/**
	 * Keyed by the trimmed source, so "1+2" and " 1+2 " share one entry. Sources that fail to
	 * parse are cached as ZERO too, so they are parsed only once.
	 */
	private static final Map<String, Expr> CACHE = new ConcurrentHashMap<>();
	/**
	 * Shared by every math.random* call in every expression.
	 */
	private static final Random RANDOM = new Random();

	/** Compile a JSON value: a number → constant, a boolean → 0/1, otherwise parse as a Molang expression. */
	public static Expr of(Object jsonValue) {
		if (jsonValue == null) return ZERO;
		if (jsonValue instanceof Number n) {
			double d = n.doubleValue();
			return scope -> d;
		}
		if (jsonValue instanceof Boolean b) {
			double d = b ? 1.0 : 0.0;
			return scope -> d;
		}
		return parse(jsonValue.toString());
	}

	/** A pre-folded constant expression. */
	public static Expr constant(double d) {
		return scope -> d;
	}

	/** Parse (and cache) a Molang source string. Returns {@link #ZERO} for null/empty/unparseable. */
	public static Expr parse(String src) {
		if (src == null) return ZERO;
		String key = src.trim();
		if (key.isEmpty()) return ZERO;
		// The Parser runs inside computeIfAbsent. A NumberFormatException from a literal such as
		// "1.2.3" is caught here, and the whole source evaluates to 0.
		return CACHE.computeIfAbsent(key, k -> {
			try {
				return new Parser(k).program();
			} catch (RuntimeException ex) {
				return ZERO;
			}
		});
	}

	/**
	 * Reads and assignments both pass names through here, so short and long forms reach the same
	 * scope key, e.g. "V.Speed" becomes "variable.speed". Other names, such as "math.pi", are only
	 * lowercased.
	 */
	static String canonical(String n) {
		n = n.toLowerCase(Locale.ROOT);
		if (n.startsWith("v.")) return "variable." + n.substring(2);
		if (n.startsWith("q.")) return "query." + n.substring(2);
		if (n.startsWith("t.")) return "temp." + n.substring(2);
		if (n.startsWith("c.")) return "context." + n.substring(2);
		return n;
	}

	/** A plain double-map scope with a parent fallback. */
	public static class MapScope implements Scope {
		/**
		 * set writes only to this map and never to the parent, so a local value shadows the
		 * parent's value without changing it.
		 */
		public final Map<String, Double> values = new HashMap<>();
		private final Scope parent;

		public MapScope(Scope parent) {
			this.parent = parent;
		}

		@Override
		public double get(String name) {
			Double v = values.get(name);
			if (v != null) return v;
			// A name found in no scope of the chain reads as 0.0, so unknown variables never fail.
			return parent != null ? parent.get(name) : 0.0;
		}

		@Override
		public void set(String name, double value) {
			values.put(name, value);
		}
	}

	// =====================================================================
	// Parser / compiler — recursive descent, emits lambda closures.
	// precedence (low→high): ?:  ??  ||  &&  == !=  < <= > >=  + -  * /  unary
	// =====================================================================

	/** A {@code return} marker so {@link Parser#program()} can stop at the first return. */
	private record Return(Expr e) implements Expr {
		@Override
		public double eval(Scope s) {
			return e.eval(s);
		}
	}

	/**
	 * Holds the source and a cursor p. Each method consumes text from p and leaves p just past
	 * what it parsed. A nested {...} block gets its own Parser.
	 */
	private static final class Parser {
		private final String s;
		private int p;

		Parser(String s) {
			this.s = s;
		}

		/** program := statement? (';' statement?)* — multiple statements run in order (temp vars!), {@code return} wins. */
		Expr program() {
			List<Expr> ss = new ArrayList<>();
			boolean hadReturn = false;
			while (true) {
				skip();
				if (p >= s.length()) break;
				// Stray or repeated semicolons are skipped as empty statements.
				if (peek(';')) {
					p++;
					continue;
				}
				if (word("return")) {
					ss.add(new Return(expr()));
					hadReturn = true;
				} else ss.add(statement());
				skip();
				if (p < s.length() && peek(';')) p++;
			}
			if (ss.isEmpty()) return ZERO;
			// A lone statement is returned as is, so "v.x = 2" yields 2.
			if (ss.size() == 1 && !hadReturn) return ss.get(0);
			Expr[] arr = ss.toArray(new Expr[0]);
			boolean runBack = ss.size() > 1 || hadReturn;
			return !runBack ? arr[0] : scope -> {
				double last = 0;
				for (Expr e : arr) {
					// Statements run in order until the first return, and the return's value is
					// the result. Statements after it never run.
					if (e instanceof Return r) return r.e.eval(scope);
					last = e.eval(scope);
				}
				// Without a return, several statements give 0. For example, "t.a = 2; t.a * 3"
				// yields 0.0, while "t.a = 2; return t.a * 3" yields 6.0.
				return arr.length == 1 ? last : 0.0; // no return → node-expression form
			};
		}

		Expr statement() {
			int save = p;
			skip();
			String id = identifier();
			if (id != null) {
				skip();
				// A single '=' marks an assignment. For "v.x == 1" the cursor rewinds to save and
				// the text is parsed as a comparison.
				if (peek('=') && !(p + 1 < s.length() && s.charAt(p + 1) == '=')) {
					p++;
					Expr rhs = expr();
					String name = canonical(id);
					return scope -> {
						double v = rhs.eval(scope);
						scope.set(name, v);
						return v;
					};
				}
			}
			p = save;
			return expr();
		}

		Expr expr() {
			return ternary();
		}

		Expr ternary() {
			Expr cond = coalesce();
			skip();
			// A second '?' is left for coalesce. Both branches recurse into ternary, so nesting
			// groups to the right.
			if (peek('?') && !(p + 1 < s.length() && s.charAt(p + 1) == '?')) {
				p++;
				Expr a = ternary();
				skip();
				if (peek(':')) {
					p++;
					Expr b = ternary();
					return scope -> cond.eval(scope) != 0.0 ? a.eval(scope) : b.eval(scope);
				}
				// With no ':' the false branch yields 0, e.g. "0 ? 5" gives 0.0.
				return scope -> cond.eval(scope) != 0.0 ? a.eval(scope) : 0.0;
			}
			return cond;
		}

		Expr coalesce() {
			Expr l = or();
			skip();
			while (match("??")) {
				Expr r = or();
				Expr ll = l;
				l = scope -> {
					double v = ll.eval(scope);
					// Falls back only when the left side is NaN, not when a variable is unset,
					// since unset names read as 0. For example, "math.ln(-1) ?? 5" gives 5.
					return Double.isNaN(v) ? r.eval(scope) : v;
				};
				skip();
			}
			return l;
		}

		Expr or() {
			Expr l = and();
			skip();
			while (match("||")) {
				Expr r = and();
				Expr ll = l;
				// Java's || short-circuits, so r is not evaluated when the left side is nonzero.
				// The result is always 1.0 or 0.0.
				l = scope -> (ll.eval(scope) != 0 || r.eval(scope) != 0) ? 1.0 : 0.0;
				skip();
			}
			return l;
		}

		Expr and() {
			Expr l = equality();
			skip();
			while (match("&&")) {
				Expr r = equality();
				Expr ll = l;
				l = scope -> (ll.eval(scope) != 0 && r.eval(scope) != 0) ? 1.0 : 0.0;
				skip();
			}
			return l;
		}

		Expr equality() {
			Expr l = comparison();
			while (true) {
				skip();
				if (match("==")) {
					Expr r = comparison();
					Expr ll = l;
					// Compares doubles exactly, so a computed 0.1 + 0.2 is not equal to 0.3.
					l = scope -> ll.eval(scope) == r.eval(scope) ? 1.0 : 0.0;
				} else if (match("!=")) {
					Expr r = comparison();
					Expr ll = l;
					l = scope -> ll.eval(scope) != r.eval(scope) ? 1.0 : 0.0;
				} else return l;
			}
		}

		Expr comparison() {
			Expr l = additive();
			while (true) {
				skip();
				// Two-character operators are tried first; otherwise "<=" would match "<" and
				// leave "=" behind.
				if (match("<=")) {
					Expr r = additive();
					Expr ll = l;
					l = scope -> ll.eval(scope) <= r.eval(scope) ? 1.0 : 0.0;
				} else if (match(">=")) {
					Expr r = additive();
					Expr ll = l;
					l = scope -> ll.eval(scope) >= r.eval(scope) ? 1.0 : 0.0;
				} else if (match("<")) {
					Expr r = additive();
					Expr ll = l;
					l = scope -> ll.eval(scope) < r.eval(scope) ? 1.0 : 0.0;
				} else if (match(">")) {
					Expr r = additive();
					Expr ll = l;
					l = scope -> ll.eval(scope) > r.eval(scope) ? 1.0 : 0.0;
				} else return l;
			}
		}

		Expr additive() {
			Expr l = multiplicative();
			while (true) {
				skip();
				if (peek('+')) {
					p++;
					Expr r = multiplicative();
					Expr ll = l;
					// The loop groups to the left, so "5 - 2 - 1" yields (5 - 2) - 1 = 2.
					l = scope -> ll.eval(scope) + r.eval(scope);
				} else if (peek('-')) {
					p++;
					Expr r = multiplicative();
					Expr ll = l;
					l = scope -> ll.eval(scope) - r.eval(scope);
				} else return l;
			}
		}

		Expr multiplicative() {
			Expr l = unary();
			while (true) {
				skip();
				if (peek('*')) {
					p++;
					Expr r = unary();
					Expr ll = l;
					l = scope -> ll.eval(scope) * r.eval(scope);
				} else if (peek('/')) {
					p++;
					Expr r = unary();
					Expr ll = l;
					// The divisor is evaluated first. A zero divisor yields 0 without evaluating
					// the dividend, so "1 / 0" gives 0 rather than Infinity.
					l = scope -> { double d = r.eval(scope); return d == 0.0 ? 0.0 : ll.eval(scope) / d; };
				} else return l;
			}
		}

		Expr unary() {
			skip();
			// Unary operators recurse, so "--2" gives 2 and "!!3" gives 1.
			if (peek('-')) {
				p++;
				Expr e = unary();
				return scope -> -e.eval(scope);
			}
			if (peek('+')) {
				p++;
				return unary();
			}
			if (peek('!')) {
				p++;
				Expr e = unary();
				return scope -> e.eval(scope) == 0.0 ? 1.0 : 0.0;
			}
			return primary();
		}

		Expr primary() {
			skip();
			// Input that ends where an operand is expected reads as 0, so "1 +" yields 1.
			if (p >= s.length()) return ZERO;
			char c = s.charAt(p);
			if (c == '(') {
				p++;
				Expr e = expr();
				skip();
				// A missing ')' is tolerated and the parse simply ends there.
				if (peek(')')) p++;
				return e;
			}
			if (c == '{') { // {expr} node expression — may well contain ';'
				// Counts nested braces to find the matching '}' and compiles the inner text as a
				// full program, so it may hold ';' and return. Without a closing brace, the rest
				// of the string is used.
				int start = ++p;
				int depth = 0;
				while (p < s.length()) {
					char ch = s.charAt(p);
					if (ch == '{') depth++;
					else if (ch == '}') {
						if (depth-- == 0) break;
					}
					p++;
				}
				Expr e = new Parser(s.substring(start, Math.min(p, s.length()))).program();
				if (p < s.length()) p++;
				return e;
			}
			if (c == '\'') { // string literal — unsupported, consume and yield 0
				p++;
				while (p < s.length() && s.charAt(p) != '\'') p++;
				p++;
				return ZERO;
			}
			// Reads a run of digits and dots, then drops a trailing f or F, so "1.5f" gives 1.5
			// and ".5" gives 0.5.
			if (Character.isDigit(c) || c == '.') {
				int start = p;
				while (p < s.length() && (Character.isDigit(s.charAt(p)) || s.charAt(p) == '.')) p++;
				double v = Double.parseDouble(s.substring(start, p));
				if (p < s.length() && (s.charAt(p) == 'f' || s.charAt(p) == 'F')) p++;
				return scope -> v;
			}
			String id = identifier();
			if (id == null) {
				// Advancing one character keeps the parser from looping forever on a character no
				// rule accepts.
				p++; // unknown char — skip and yield 0
				return ZERO;
			}
			String name = canonical(id);
			skip();
			// Arguments are comma-separated full expressions. The name resolves to a fixed closure
			// at compile time, so the name is not looked up again per call.
			if (peek('(')) {
				p++;
				List<Expr> args = new ArrayList<>();
				skip();
				if (!peek(')')) {
					while (true) {
						args.add(expr());
						skip();
						if (peek(',')) {
							p++;
							continue;
						}
						break;
					}
				}
				skip();
				if (peek(')')) p++;
				return function(name, args.toArray(new Expr[0]));
			}
			// These checks run after lowercasing, so "TRUE" and "Math.PI" are constants too. Every
			// other identifier becomes a scope read at eval time.
			if (name.equals("math.pi")) return scope -> Math.PI;
			if (name.equals("true")) return scope -> 1.0;
			if (name.equals("false")) return scope -> 0.0;
			return scope -> scope.get(name);
		}

		String identifier() {
			skip();
			int start = p;
			while (p < s.length()) {
				char ch = s.charAt(p);
				// A dot is accepted only after the first character. A leading digit rejects the
				// identifier and restores p, which lets number literals parse.
				if (Character.isLetterOrDigit(ch) || ch == '_' || (ch == '.' && p > start)) p++;
				else break;
			}
			if (p == start || Character.isDigit(s.charAt(start))) {
				p = start;
				return null;
			}
			return s.substring(start, p);
		}

		boolean word(String w) {
			skip();
			if (s.regionMatches(true, p, w, 0, w.length())
					&& (p + w.length() >= s.length() || !Character.isLetterOrDigit(s.charAt(p + w.length())))) {
				p += w.length();
				return true;
			}
			return false;
		}

		boolean match(String t) {
			// Case-sensitive, and it skips no whitespace, so callers call skip first.
			if (s.startsWith(t, p)) {
				p += t.length();
				return true;
			}
			return false;
		}

		boolean peek(char c) {
			return p < s.length() && s.charAt(p) == c;
		}

		void skip() {
			while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++;
		}
	}

	// =====================================================================
	// math.* functions
	// =====================================================================

	private static double arg(Expr[] a, int i, Scope s) {
		// A missing argument reads as 0, and extra arguments are ignored.
		return i < a.length ? a[i].eval(s) : 0.0;
	}

	private static Expr function(String name, Expr[] a) {
		return switch (name) {
			case "math.abs" -> scope -> Math.abs(arg(a, 0, scope));
			// Angles are in degrees in both directions: math.sin(90) gives 1.0, and math.asin(1)
			// gives 90.
			case "math.sin" -> scope -> Math.sin(Math.toRadians(arg(a, 0, scope)));
			case "math.cos" -> scope -> Math.cos(Math.toRadians(arg(a, 0, scope)));
			case "math.asin" -> scope -> Math.toDegrees(Math.asin(arg(a, 0, scope)));
			case "math.acos" -> scope -> Math.toDegrees(Math.acos(arg(a, 0, scope)));
			case "math.atan" -> scope -> Math.toDegrees(Math.atan(arg(a, 0, scope)));
			case "math.atan2" -> scope -> Math.toDegrees(Math.atan2(arg(a, 0, scope), arg(a, 1, scope)));
			// Negative input is clamped to 0, so the result is never NaN.
			case "math.sqrt" -> scope -> Math.sqrt(Math.max(0.0, arg(a, 0, scope)));
			case "math.pow" -> scope -> Math.pow(arg(a, 0, scope), arg(a, 1, scope));
			case "math.exp" -> scope -> Math.exp(arg(a, 0, scope));
			case "math.ln" -> scope -> Math.log(arg(a, 0, scope));
			case "math.floor" -> scope -> Math.floor(arg(a, 0, scope));
			case "math.ceil" -> scope -> Math.ceil(arg(a, 0, scope));
			case "math.round" -> scope -> (double) Math.round(arg(a, 0, scope));
			case "math.trunc" -> scope -> (double) (long) arg(a, 0, scope);
			// Arguments are (value, min, max), so math.clamp(15, 0, 10) gives 10.
			case "math.clamp" -> scope -> Math.max(arg(a, 1, scope), Math.min(arg(a, 2, scope), arg(a, 0, scope)));
			case "math.min" -> scope -> Math.min(arg(a, 0, scope), arg(a, 1, scope));
			case "math.max" -> scope -> Math.max(arg(a, 0, scope), arg(a, 1, scope));
			case "math.mod" -> scope -> {
				double b = arg(a, 1, scope);
				return b == 0 ? 0.0 : arg(a, 0, scope) % b;
			};
			case "math.lerp" -> scope -> {
				double x = arg(a, 0, scope);
				return x + (arg(a, 1, scope) - x) * arg(a, 2, scope);
			};
			case "math.lerprotate" -> scope -> {
				double x = arg(a, 0, scope), y = arg(a, 1, scope), t = arg(a, 2, scope);
				// Interpolates along the shortest arc. For x=350 and y=10, d becomes ((-340 % 360)
				// + 540) % 360 - 180 = 20, so t=0.5 gives 360.
				double d = ((y - x) % 360.0 + 540.0) % 360.0 - 180.0;
				return x + d * t;
			};
			case "math.min_angle" -> scope -> {
				double v = arg(a, 0, scope) % 360.0;
				// Wraps into [-180, 180): 270 becomes (270 + 540) % 360 - 180 = -90.
				return (v + 540.0) % 360.0 - 180.0;
			};
			case "math.hermite_blend" -> scope -> {
				double t = arg(a, 0, scope);
				// Smoothstep curve: 0.5 maps to 0.5, and 0.25 maps to 0.15625.
				return 3 * t * t - 2 * t * t * t;
			};
			case "math.random" -> scope -> {
				double lo = arg(a, 0, scope), hi = arg(a, 1, scope);
				// Uniform in [lo, hi), because nextDouble is in [0, 1).
				return lo + RANDOM.nextDouble() * (hi - lo);
			};
			case "math.random_integer" -> scope -> {
				double lo = arg(a, 0, scope), hi = arg(a, 1, scope);
				// The +1 makes hi reachable: for lo=1 and hi=6, floor(1 + r * 6) falls in 1..6.
				return Math.floor(lo + RANDOM.nextDouble() * (hi - lo + 1.0));
			};
			case "math.die_roll" -> scope -> {
				// The roll count is truncated to an int, and a count of zero or less yields a sum
				// of 0.
				int n = (int) arg(a, 0, scope);
				double lo = arg(a, 1, scope), hi = arg(a, 2, scope);
				double sum = 0;
				for (int i = 0; i < n; i++) sum += lo + RANDOM.nextDouble() * (hi - lo);
				return sum;
			};
			case "math.die_roll_integer" -> scope -> {
				int n = (int) arg(a, 0, scope);
				double lo = arg(a, 1, scope), hi = arg(a, 2, scope);
				double sum = 0;
				for (int i = 0; i < n; i++) sum += Math.floor(lo + RANDOM.nextDouble() * (hi - lo + 1.0));
				return sum;
			};
			// Unknown function names compile to a constant 0 and never fail.
			default -> scope -> 0.0;
		};
	}
}
