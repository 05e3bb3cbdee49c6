/*
 * Turns selection-rule text into a parsed RuleNode tree and tests it against a list of selected
 * component IDs. A rule passes only when it parsed and every component passes. getRule interns
 * instances in a static table keyed on the rule text plus its tree form. The parser shares nodes
 * through two further static tables keyed on each node's text. A separate per-component evaluation
 * cache works only between beginEvaluations and endEvaluations.
 */
package hp.ov.jovw;

import hp.ov.libovw.OVwFieldValue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SelectionRule
{
    public final static String STRING_NOT = "!";
    public final static String STRING_AND = "&&";
    public final static String STRING_OR = "||";
    public final static String STRING_EQ = "==";
    public final static String STRING_NEQ = "!=";

    public final static char CHAR_SPACE = ' ';
    public final static char CHAR_TAB = '\t';
    public final static char CHAR_NEWLINE = '\n';
    public final static char CHAR_COMMA = ',';
    public final static char CHAR_DASH = '-';
    public final static char CHAR_DOT = '.';
    public final static char CHAR_UNDERSCORE = '_';
    public final static char CHAR_LPAREN = '(';
    public final static char CHAR_RPAREN = ')';
    public final static char CHAR_QUOTE = '\'';
    public final static char CHAR_DQUOTE = '"';

    /**
     * Null when the rule text failed to parse; evaluateForSelections then always returns false.
     */
    private RuleNode tree;
    protected String selectionRule;

    static final boolean cacheRules = true;
    static final boolean verboseCache = false;
    /**
     * Rule instances keyed by toString, so repeated text reuses one SelectionRule.
     */
    private static Hashtable rules = null;
    private static Hashtable ruleNodes = null;
    /**
     * Quoted strings are kept apart from ruleNodes, so a literal and a field identifier with the
     * same text get distinct nodes.
     */
    private static Hashtable stringRuleNodes = null;
    /**
     * Maps a component ID to a table from node text to its cached result.
     */
    private static Hashtable evaluations = null;

    public static OVwFieldValue NonExistentField = new OVwFieldValue();

    private static boolean cachingEvaluations = false;
    /**
     * Since this is true, each beginEvaluations starts a fresh table, so cached results last one
     * cycle only.
     */
    private static boolean flushCacheEachCycle = true;

    public static void beginEvaluations() {
        // A call made while caching is already on keeps the current table.
        if (!cachingEvaluations) {
            cachingEvaluations = true;
            if ((evaluations == null) ||
                flushCacheEachCycle) {
                evaluations = new Hashtable();
            }
        }
    }

    public static void endEvaluations() {
        // Turning caching off makes cacheEvaluation and getEvaluation do nothing, but the table
        // itself is kept.
        cachingEvaluations = false;
    }

    protected static void cacheEvaluation (Integer componentID, String ruleNodeString, Object o) {
        // The component's table is created even when the node text or value is null, in which case
        // nothing is stored in it.
        if (cachingEvaluations && (evaluations != null)) {
            Hashtable componentEvals = (Hashtable)evaluations.get(componentID);
            if (componentEvals == null) {
                componentEvals = new Hashtable();
                evaluations.put(componentID, componentEvals);
            }
            if ((ruleNodeString != null) && (o != null)) {
                componentEvals.put(ruleNodeString, o);
            }
        }
    }

    protected static Object getEvaluation (Integer componentID, String ruleNodeString) {
        Object o = null;
        Hashtable componentEvals = null;
        if (cachingEvaluations && (evaluations != null)) {
            componentEvals = (Hashtable)evaluations.get(componentID);
            if ((componentEvals != null) && (ruleNodeString != null)) {
                o = componentEvals.get(ruleNodeString);
            }
        }
        return o;
    }

    public static SelectionRule getRule(String selectionRuleStr) {
        SelectionRule selrule = null;
        if (rules == null) {
            rules = new Hashtable();
        }

        // Null or empty text yields null rather than a rule.
        if ((selectionRuleStr != null) && (selectionRuleStr.length() > 0)) {
            // The candidate is parsed before the lookup because the key holds the tree's text: the
            // rule text, then " :: " and the tree's toString, or the bare text when parsing
            // failed.
            SelectionRule searchrule = new SelectionRule(selectionRuleStr);
            String key = searchrule.toString();
            selrule = (SelectionRule)rules.get(key);
            if (selrule == null) {
                selrule = searchrule;
                rules.put(key, selrule);
            }
        }
        return selrule;
    }

    private SelectionRule(String selectionRuleStr) {
        selectionRule = selectionRuleStr;
        RuleParser parser = new RuleParser(selectionRule);
        try {
            // Parse errors are printed and swallowed, leaving a rule that never passes.
            tree = parser.getParseTree();
        } catch (RuleParserException e) {
            System.out.println("Exception encountered while parsing selection rule '" + selectionRuleStr + "':");
            e.printStackTrace();
            tree = null;
        }
    }

    public String toString() {
        String ruleStr = "EMPTY";
        if (selectionRule != null) {
            ruleStr = selectionRule;
            if (tree != null) {
                ruleStr += " :: " + tree.toString();
            }
        }
        return ruleStr;
    }

    public boolean evaluateForSelections (Vector selectedComponents) {
        final boolean debug = false;
        if (debug) {
            System.out.println("xx start evaluateForSelections(rule=" + selectionRule + ", nSel=" + selectedComponents.size() + ")...");
        }
        // A null or empty selection list gives false rather than a vacuous true.
        boolean evalResult = (tree != null) && ((selectedComponents != null) && (selectedComponents.size() > 0));
        if (evalResult) {
            for (Enumeration e = selectedComponents.elements(); e.hasMoreElements();) {
                // Elements must be Integer component IDs; anything else throws ClassCastException.
                Integer compID = (Integer)e.nextElement();
                if (debug) {
                    System.out.println("xx tree.passes(" + compID + ")");
                }
                // Stops at the first failing component.
                if (!tree.passes(compID.intValue())) {
                    evalResult = false;
                    break;
                }
            }
        }
        if (debug) {
            System.out.println("xx end evaluateForSelections(rule=" + selectionRule + ") = " + evalResult);
        }
        return evalResult;
    }

    ////////////////////////////////////// Utility Functions /////////////////////////////////////

    private static void initCache() {
        // Both node tables are created together on first use, so checking ruleNodes alone is
        // enough; the two listFields calls on Jovw.map run only on that first use.
        if (ruleNodes == null) {
            ruleNodes = new Hashtable();
            stringRuleNodes = new Hashtable();
            Jovw.map.listFields(4);
            Jovw.map.listFields(16);
        }
    }

    protected final static void cacheRuleNode(String nodeStr, RuleNode node) {
        // Null or empty keys are neither stored nor looked up.
        if ((nodeStr != null) && (nodeStr.length() > 0)) {
            initCache();
            ruleNodes.put(nodeStr, node);
        }
    }

    protected final static void cacheStringRuleNode(String nodeStr, StringRuleNode node) {
        if ((nodeStr != null) && (nodeStr.length() > 0)) {
            initCache();
            stringRuleNodes.put(nodeStr, node);
        }
    }

    protected final static RuleNode getCachedRuleNode(String nodeStr) {
        RuleNode node = null;
        if ((nodeStr != null) && (nodeStr.length() > 0)) {
            initCache();
            node = (RuleNode)ruleNodes.get(nodeStr);
        }
        return node;
    }

    protected final static StringRuleNode getCachedStringRuleNode(String nodeStr) {
        StringRuleNode node = null;
        if ((nodeStr != null) && (nodeStr.length() > 0)) {
            initCache();
            node = (StringRuleNode)stringRuleNodes.get(nodeStr);
        }
        return node;
    }
}
