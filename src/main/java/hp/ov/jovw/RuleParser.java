package hp.ov.jovw;

/**
 * Recursive-descent parser for prefix rules such as ==(field, 'value') or &&(a, b). It reads left
 * to right by advancing parserPosition, which is never reset, so each parser is used once.
 */
class RuleParser
{
    private String selectionRule;
    private int parserPosition;

    RuleNode tree;

    public RuleParser(String selectionRule) {
        this.selectionRule = selectionRule;
        parserPosition = 0;
        tree = null;
    }

    /**
     * Parsed once and kept; later calls return the same tree. Debug.DEBUG turns on trace output.
     * Text left after the expression, other than blanks, is an error.
     */
    public RuleNode getParseTree() throws RuleParserException {
        if (tree == null) {
            tree = expression (Debug.DEBUG);
            if (eatBlanks().length() > 0) {
                tree = null;
                throw new RuleParserException ("Unexpected text '" + remainder() + "' after expression in " + selectionRule);
            }
        }
        return tree;
    }
    private final String remainder() { return selectionRule.substring(parserPosition); }
    /**
     * At the end of the rule this returns 0, which matches no token, so a rule cut short is
     * reported as a missing comma or parenthesis.
     */
    private final char currentChar() { return (parserPosition < selectionRule.length()) ? selectionRule.charAt(parserPosition) : 0; }

    /**
     * Characters allowed after the first one of an identifier; the dot allows names such as a.b.
     */
    private final boolean validIdChar(char c) {
        return ((c == SelectionRule.CHAR_UNDERSCORE) || (c == SelectionRule.CHAR_DOT) || Character.isLetterOrDigit(c));
    }

    // find and return the first string OR identifier at the start of the given string
    // any substring can be a string OR identifier:
    //	strings:		surrounded by quotes
    //	identifiers:	composed of letters, digits, underscores, and dots
    //		identifiers must also start with a letter
    private final String getStringOrIdentifier() throws RuleParserException {
        String str = null;
        String s = remainder();
        final int len = (s == null) ? 0 : s.length();
        int i = 0;

        while (i < len) {
            final char c = s.charAt(i);
            if (i == 0) {
                // if first char is quote remove it and any other chars up to next quote
                if ((c == SelectionRule.CHAR_QUOTE) || (c == SelectionRule.CHAR_DQUOTE)) {
                    // The same quote character ends the string, with no escapes. For 'abc' the
                    // result is abc and the position moves past the closing quote, 5 characters in
                    // all.
                    final int endquote = s.indexOf(c, 1);
                    if (endquote > 0) {
                        str = s.substring(1, endquote); // remove first and last quotes
                        parserPosition += endquote + 1;
                        s = str;
                        break;
                    } else {
                        throw new RuleParserException("Missing end quote in " + s);
                    }
                } else if (!Character.isLetter(c)) {
                    // A token starting with neither a quote nor a letter yields null and leaves
                    // the position unchanged.
                    break;
                }
            } else {
                if (!validIdChar(c)) {
                    break;
                }
            }
            ++i;
        }

        // The quoted case breaks with i still 0, so it skips this block and keeps the text already
        // taken.
        if (i > 0) {
            parserPosition += i;
            str = s.substring(0, i);
        }

        return str;
    }

    // find and return the first integer, with its leading '-' if any, at the start of the given string
    private final String getIntegerString() {
        String str = null;
        String s = remainder();
        final int len = (s == null) ? 0 : s.length();
        int i = 0;

        while (i < len) {
            final char c = s.charAt(i);
            if (!Character.isDigit(c) && !((i == 0) && (c == SelectionRule.CHAR_DASH))) {
                break;
            }
            ++i;
        }

        if (i > 0) {
            parserPosition += i;
            str = s.substring(0, i);
        }
        return str;
    }

    /**
     * Quoted strings have their own cache, apart from field and integer nodes, so 'abc' and abc
     * never share a node. Equal tokens share one node across all rules.
     */
    private final StringRuleNode getStringNode() throws RuleParserException {
        RuleNode node = null;
        String code = getStringOrIdentifier();
        node = SelectionRule.getCachedStringRuleNode(code);
        if (node == null) {
            node = new StringRuleNode(code);
            SelectionRule.cacheStringRuleNode(code, (StringRuleNode)node);
        }
        return (StringRuleNode)node;
    }

    private final RuleNode getIntegerNode() {
        RuleNode node = null;
        String code = getIntegerString();
        node = SelectionRule.getCachedRuleNode(code);
        if (node == null) {
            node = new IntegerRuleNode(code);
            SelectionRule.cacheRuleNode(code, node);
        }
        return node;
    }

    private final RuleNode getFieldNode() throws RuleParserException {
        RuleNode node = null;
        String code = getStringOrIdentifier();
        node = SelectionRule.getCachedRuleNode(code);
        if (node == null) {
            node = new FieldRuleNode(code);
            SelectionRule.cacheRuleNode(code, node);
        }
        return node;
    }

    // This method internally remove blanks up in front of the string.
    private final String eatBlanks() {
        String s = remainder();
        final int len = s == null ? 0 : s.length();

        int blanks = 0;
        for (int i = 0; i < len; i++) {
            final char c = s.charAt(i);
            if ( (c != SelectionRule.CHAR_SPACE) && (c != SelectionRule.CHAR_TAB) && (c != SelectionRule.CHAR_NEWLINE) ) {
                break;  // meaningful character
            }
            blanks++;
        }

        if (blanks > 0) {
            parserPosition += blanks;
            s = remainder();
        }
        return s;
    }

    /**
     * An expression is '(' expr ')', a prefix operator, a quoted string, a number starting with
     * '-' or a digit, or an identifier. Blanks are skipped before each expression and after an
     * identifier only.
     */
    private RuleNode expression (boolean debug) throws RuleParserException {
        RuleNode node = null;

        String s = eatBlanks();
        if (s == null) {
            throw new RuleParserException("Attempting to parse empty string");
        }

        if (debug) {
            System.out.println ("$$ entering RuleNode.expression(" + s + ")");
        }

        final int len = s.length();
        if (len > 0) {
            final char c = currentChar();	// look for first char == '('
            if (c == SelectionRule.CHAR_LPAREN) {
                parserPosition++;
                node = expression (debug);
                if (node != null) {
                    if (currentChar() != SelectionRule.CHAR_RPAREN) {
                        throw new RuleParserException ("Missing closing paren in " + s);
                    } else {
                        parserPosition++;
                    }
                }
            } else if (s.startsWith(SelectionRule.STRING_EQ)) {
                // Each operator branch advances past exactly its own text: 2 characters for ==,
                // !=, && and ||, and 1 for !.
                parserPosition += 2;
                node = binaryOpArgs (SelectionRule.STRING_EQ, debug);
            } else if (s.startsWith(SelectionRule.STRING_NEQ)) {
                // This test has to stay ahead of the '!' test, otherwise "!=" would be read as NOT
                // followed by '='.
                parserPosition += 2;
                node = binaryOpArgs (SelectionRule.STRING_NEQ, debug);
            } else if (s.startsWith(SelectionRule.STRING_NOT)) {
                parserPosition += 1;
                node = notOpArg (debug);
            } else if (s.startsWith(SelectionRule.STRING_AND)) {
                parserPosition += 2;
                node = binaryOpArgs (SelectionRule.STRING_AND, debug);
            } else if (s.startsWith(SelectionRule.STRING_OR)) {
                parserPosition += 2;
                node = binaryOpArgs (SelectionRule.STRING_OR, debug);
            } else {
                // got here not a recognized operator
                // must be field or value
                boolean identifier = true;
                if ((c == SelectionRule.CHAR_QUOTE) || (c == SelectionRule.CHAR_DQUOTE)) {
                    identifier = false;
                    node = getStringNode();
                } else {
                    if ((c == SelectionRule.CHAR_DASH) || Character.isDigit(c)) {
                        identifier = false;
                        node = getIntegerNode();
                    }
                }
                if (identifier) {
                    node = getFieldNode();
                    // A field node without a name means no identifier could be read at this point.
                    if ((node.name == null) || (node.name.length() == 0)) {
                        throw new RuleParserException ("Missing identifier in " + selectionRule);
                    }
                    eatBlanks();
                }
                // post increment to marker will happen in get..Node() calls above
            }
        }

        if (debug) {
            System.out.println ("$$ after RuleParser.expression(" + s + ")\n" + (node == null ? "NULL" : node.toString()));
        }

        return node;
    }


    /**
     * Parses the two operands as "(a, b)" or "a, b". The parentheses are optional, but an opening
     * one requires a closing one. The comma must follow the first operand directly.
     */
    private final RuleNode binaryOpArgs (String op, boolean debug) throws RuleParserException {
        RuleNode node = null;
        RuleNode firstNode = null;
        RuleNode secondNode = null;

        // First check for paren around the args
        // and if it's there, eat it up front.
        boolean paren = (currentChar() == SelectionRule.CHAR_LPAREN);

        if (paren) {
            parserPosition++;
        }

        // Get first argument, which could be anything
        firstNode = expression (debug);
        if (firstNode == null) {
            throw new RuleParserException ("Missing argument after binary operator '" + op +
                                           "' in " + selectionRule);
        }

        // must get FirstNode first, been parsing strings from left to right
        if (currentChar() != SelectionRule.CHAR_COMMA) {
            throw new RuleParserException ("Missing '" + SelectionRule.CHAR_COMMA + "' (comma) after binary operator '" + op +
                                           "' in " + selectionRule);
        } else {
            parserPosition++;
        }

        // Get second argument, which could also be anything
        secondNode = expression (debug);
        if (secondNode == null) {
            throw new RuleParserException ("Missing argument after binary operator '" + op +
                                           "' in " + selectionRule);
        }

        // if we have the left paren, we need to get the right paren
        if (paren) {
            if (currentChar() != SelectionRule.CHAR_RPAREN) {
                throw new RuleParserException ("Missing '" + SelectionRule.CHAR_RPAREN + "' (rparen) after binary operator '" + op +
                                               "' in " + selectionRule);
            }
            parserPosition++;
        }

        // Now create the node associated with the operator.
        if (op.equals(SelectionRule.STRING_AND)) {
            node = new AndRuleNode (firstNode, secondNode);
        } else if (op.equals(SelectionRule.STRING_OR)) {
            node = new OrRuleNode (firstNode, secondNode);
        } else {
            // Must be '==' or '!=', which require a field identifier as the first operand
            if (!(firstNode instanceof FieldRuleNode)) {
                throw new RuleParserException ("Left argument of binary operator '" + op +
                                               "' in " + selectionRule + " must be a capabilityField." );
            }

            final FieldRuleNode firstFRNode = (FieldRuleNode)firstNode;

            if (op.equals(SelectionRule.STRING_EQ)) {
                node = new EqualsRuleNode(firstFRNode, secondNode);
            } else if (op.equals(SelectionRule.STRING_NEQ)) {
                node = new NotEqualsRuleNode(firstFRNode, secondNode);
            }
        }

        // Composite nodes are interned by their toString text. If an equal one is already cached,
        // the freshly built node is dropped.
        if (node != null) {
            RuleNode cachedNode = SelectionRule.getCachedRuleNode(node.toString());
            if (cachedNode == null) {
                SelectionRule.cacheRuleNode(node.toString(), node);
            } else {
                node = cachedNode;
            }
        }

        return node;
    }


    /**
     * Same optional-parenthesis rule as binaryOpArgs, applied to the single operand of '!'.
     */
    private final RuleNode notOpArg (boolean debug) throws RuleParserException {
        RuleNode argNode = null;
        RuleNode node = null;

        // First check for paren around the argument
        // and if it's there, eat it up front.
        boolean paren = (currentChar() == SelectionRule.CHAR_LPAREN);

        if (paren) {
            parserPosition++;
        }

        // Get the argument, which could be anything
        argNode = expression(debug);
        if (argNode == null) {
            throw new RuleParserException ("Missing argument in " + selectionRule +
                                           " remaining: '" + remainder() + "'");
        }

        // if we have the left paren, we need to get the right paren
        if (paren) {
            if (currentChar() != SelectionRule.CHAR_RPAREN) {
                throw new RuleParserException ("Missing '" + SelectionRule.CHAR_RPAREN + "' (rparen) after unary operator '!' in " +
                                               selectionRule);
            }
            parserPosition++;
        }

        // Now create the node associated with the operator.
        node = new NotRuleNode(argNode);

        if (node != null) {
            // Interned by toString text, like the binary nodes.
            RuleNode cachedNode = SelectionRule.getCachedRuleNode(node.toString());
            if (cachedNode == null) {
                SelectionRule.cacheRuleNode(node.toString(), node);
            } else {
                node = cachedNode;
            }
        }

        return node;
    }
}
