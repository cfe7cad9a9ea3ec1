/*
 * Turns one configured chat string into a tree of components and sends it as chat with hover text
 * and click actions. The constructor splits the string at [T]…[/T] and [V]…[/V] tags, passes each
 * piece through parseComponent to pull out [H] hover, [C] run-command and [SC] suggest-command
 * markup, and wraps the pieces in a ComponentList; if parsing throws, it falls back to a single
 * PlainComponent. Sending walks that tree for each recipient, replacing placeholders, applying the
 * placeholder parser when containsPapi is set, and dropping [V] pieces for senders without verbose
 * access. Colors are carried from piece to piece by getActiveColors because the pieces do not
 * share formatting.
 */
package me.selsarel.landsdiscordbot.messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import me.selsarel.landsdiscordbot.core.messages.BaseMessage;
import me.selsarel.landsdiscordbot.core.messages.MessageManager;
import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.messages.placeholder.TextProcessor;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChatMessage extends BaseMessage {
    /**
     * The lazy groups make each match end at the first closing tag, so a tag of the same kind
     * cannot be nested inside another.
     */
    private static final Pattern HOVER_PATTERN = Pattern.compile("\\[H](.+?)\\[/H]");
    private static final Pattern COMMAND_PATTERN = Pattern.compile("\\[C](.+?)\\[/C]");
    private static final Pattern SUGGEST_PATTERN = Pattern.compile("\\[SC](.+?)\\[/SC]");
    /**
     * Group 1 holds the body of a [T] tag and group 2 the body of a [V] tag; the constructor cuts
     * bodies out by offset instead of reading these groups.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("(?:\\[T](.+?)\\[/T]|\\[V](.+?)\\[/V])");
    private static final String CLOSE_TAG = "[/T]";
    /**
     * Stateless, so one instance is shared by every message with no visible text.
     */
    private static final EmptyComponent EMPTY = new EmptyComponent();
    /**
     * Taken from the raw string's length, so a string made only of spaces or tags still counts as
     * having content.
     */
    private final boolean hasContent;
    /**
     * Root of the rendered tree, built once in the constructor and reused for every send.
     */
    private Component component;

    public ChatMessage(boolean containsPapi, String message, boolean prefix) {
        super(containsPapi);
        this.hasContent = message.length() != 0;
        // parse tags
        try {
            Matcher part = TAG_PATTERN.matcher(message);
            // groupCount counts the capturing groups in TAG_PATTERN, which has two, so this check
            // always passes; the plain fallback below runs only after an exception.
            int count = part.groupCount();
            if (count > 0) {
                List<Component> cs = new ArrayList<>();
                if (prefix) {
                    // The prefix becomes its own leading piece, parsed like any other, so it can
                    // carry hover and click tags too.
                    cs.add(parseComponent(PluginCore.getInstance().getMessages().getPrefix(), false));
                }
                int last_end = 0;
                String lastAdded = "";
                while (part.find()) {
                    int start = part.start();
                    String before = message.substring(last_end, start);
                    // The text between two tags becomes its own part.
                    if (before.length() != 0) {
                        cs.add(parseComponent(getActiveColors(lastAdded, before) + before, false));
                    }
                    int end = part.end();
                    // Both opening tags are 3 characters long and both closing tags are 4. For
                    // example, "[T]abc[/T]" at start 0 and end 10 gives substring(3, 6), which is
                    // "abc".
                    String part_string = message.substring(start + 3, end - 4);
                    // The character after the opening bracket tells the two tag kinds apart; a [V]
                    // body becomes a verbose piece.
                    cs.add(parseComponent(getActiveColors(lastAdded, part_string) + part_string, message.charAt(start + 1) == 'V'));
                    // Only tag bodies update this, so the text that follows a tag inherits the
                    // last colors of that tag's body.
                    lastAdded = part_string;
                    last_end = end;
                }
                // With no tags at all the loop never runs, and the whole string becomes this
                // single trailing piece.
                String last = message.substring(last_end);
                // A remainder that ends in "[/T]" is dropped instead of being added as plain text.
                if ((last.length() != 0) && !last.endsWith(CLOSE_TAG)) {
                    cs.add(parseComponent(getActiveColors(lastAdded, last) + last, false));
                }
                this.component = new ComponentList(cs.toArray(new Component[0]));
                return;
            }
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to parse message context: " + message, e);
        }
        // In the fallback, [newline] markers become line breaks and the prefix is joined as raw
        // text in front. A string that is empty or only spaces gets the shared EMPTY component,
        // which sends nothing.
        if (message.replace(" ", "").length() > 0) {
            message = message.replaceAll("(?i)\\[newline]", "\n");
            if (prefix) {
                message = PluginCore.getInstance().getMessages().getPrefix() + message;
            }

            this.component = new PlainComponent(message, false);
        } else {
            this.component = EMPTY;
        }
    }

    /**
     * Returns the colors that were active at the end of the previous text when the current text
     * has none of its own, or when it is shorter than two characters and so cannot hold a code.
     * For example, before "§aHi" and now "there" gives "§a", while now "§cX" gives "".
     */
    public static String getActiveColors(String before, String now) {
        if ((now.length() < 2) || (ChatColor.getLastColors(now).length() == 0)) {
            return ChatColor.getLastColors(before);
        }
        return "";
    }

    private static String stripColors(String in) {
        return ChatColor.stripColor(in);
    }

    private static boolean canSeeVerbose(@NotNull CommandSender sender) {
        PluginCore pl = PluginCore.getInstance();
        // Verbose pieces are shown to everyone when general.verbose is on in the config; otherwise
        // the sender needs a permission built from the PluginCore instance's string form followed
        // by ".admin.verbose".
        return pl.getConfiguration().getBoolean("general.verbose") || sender.hasPermission(pl + ".admin.verbose");
    }

    @Override
    public String getText() {
        // The text is the markup-free source with placeholders still unresolved, so
        // containsPlaceholder and replacePlaceholders act on the template, not on sent output.
        return this.component.getText();
    }

    @Override
    public MessageManager.DisplayType getMessageType() {
        return MessageManager.DisplayType.CHAT;
    }

    @Override
    public boolean containsPlaceholder(String placeholder) {
        return this.component.getText().contains(placeholder);
    }

    @Override
    public String replacePlaceholders(@Nullable String[] placeholders, @Nullable String[] values) {
        // Returns a new string and leaves the message unchanged. Null arrays return the text as it
        // is, while arrays of different lengths make StringUtils throw.
        return StringUtils.replaceEach(this.getText(), placeholders, values);
    }

    @Override
    public Object sendTitle(Player target, String[] placeholders, String[] input, int in, int stay, int out) {
        // A chat message has no title form, so the timing arguments are ignored and the text goes
        // to chat.
        this.sendToPlayer(target, placeholders, input);
        return null;
    }

    @Override
    public Object sendToPlayer(Player target, String[] placeholders, String[] input) {
        this.component.sendMessage(target, null, placeholders, input, this.containsPapi);
        return null;
    }

    @Override
    public Object sendToSender(CommandSender target, String[] placeholders, String[] input) {
        this.component.sendMessage(target, null, placeholders, input, this.containsPapi);
        return null;
    }

    public void sendWithPrefix(CommandSender target, @NotNull String prefix, @Nullable String[] placeholders, @Nullable String[] values) {
        // The prefix is added at render time and appears once, ahead of all pieces.
        this.component.sendMessage(target, prefix, placeholders, values, this.containsPapi);
    }

    @Override
    public Object sendToPlayers(Collection<Player> players, @Nullable String[] placeholders, @Nullable String[] values) {
        if (players.isEmpty()) {
            return null;
        }
        // Without PAPI the output does not depend on the player, so it is built once from the
        // first player and the same array is sent to all. Verbose pieces are therefore kept or
        // dropped for everyone according to that first player's access.
        if (!this.containsPapi) {
            BaseComponent[] component = this.component.toBaseComponents(players.iterator().next(), null, placeholders, values, false);
            players.forEach(player -> player.spigot().sendMessage(component));
        } else {
            for (Player player : players) {
                this.sendToPlayer(player, placeholders, values);
            }
        }
        return null;
    }

    @Override
    public boolean hasContent() {
        return this.hasContent;
    }

    // extracts hover, command and suggest tags from a text part
    private Component parseComponent(String part_string, boolean isVerbose) {
        String hover_string = null;
        String cmd_string = null;
        boolean execute = true;
        // The patterns run in this order and each one reads only its first match. When a part
        // holds both [C] and [SC], the suggest tag is handled last, so its command wins and
        // execute ends up false.
        for (Pattern pattern : new Pattern[]{HOVER_PATTERN, COMMAND_PATTERN, SUGGEST_PATTERN}) {
            Matcher match = pattern.matcher(part_string);
            if (match.find()) {
                if (pattern.equals(SUGGEST_PATTERN)) {
                    // [SC] is 4 characters and [/SC] is 5. Command text has its color codes
                    // stripped and gets a leading slash, so "[SC]spawn[/SC]" yields "/spawn".
                    cmd_string = "/" + ChatMessage.stripColors(part_string.substring(match.start() + 4, match.end() - 5));
                    execute = false;
                } else if (pattern.equals(COMMAND_PATTERN)) {
                    cmd_string = "/" + ChatMessage.stripColors(part_string.substring(match.start() + 3, match.end() - 4));
                } else {
                    // Hover text keeps its color codes, and its [newline] markers become real line
                    // breaks.
                    hover_string = part_string.substring(match.start() + 3, match.end() - 4).replaceAll("(?i)\\[newline]", "\n");
                }
                // Removes every tag of this kind, together with its body, from the visible text,
                // including any further matches that were not read.
                part_string = part_string.replaceAll(pattern.pattern(), "");
            }
        }
        part_string = part_string.replaceAll("(?i)\\[newline]", "\n");
        // A PlainComponent is used when no hover and no command were found; otherwise an
        // ActionComponent carries them.
        return ((hover_string == null) && (cmd_string == null)) ? new PlainComponent(part_string, isVerbose) : new ActionComponent(part_string, hover_string, cmd_string, execute, isVerbose);
    }

    /**
     * A renderable piece of a chat message. toBaseComponents produces the Bungee form for one
     * recipient, and isVerbose defaults to false so that only VerboseComponent subclasses can be
     * hidden.
     */
    public static abstract class Component {
        public boolean isVerbose() {
            return false;
        }

        protected abstract BaseComponent[] toBaseComponents(@NotNull CommandSender player, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean containsPapi);

        protected abstract String getText();

        protected abstract void sendMessage(CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean containsPapi);
    }

    private static class EmptyComponent extends Component {
        @Override
        protected BaseComponent[] toBaseComponents(@NotNull CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean containsPapi) {
            return new BaseComponent[0];
        }

        @Override
        protected String getText() {
            return "";
        }

        @Override
        protected void sendMessage(CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean containsPapi) {
        }
    }

    public static abstract class VerboseComponent extends Component {
        protected final boolean verbose;

        public VerboseComponent(boolean isVerbose) {
            this.verbose = isVerbose;
        }

        @Override
        public boolean isVerbose() {
            return this.verbose;
        }
    }

    public static class PlainComponent extends VerboseComponent {
        private final String text;

        public PlainComponent(String text, boolean isVerbose) {
            super(isVerbose);
            this.text = text;
        }

        @Override
        protected BaseComponent[] toBaseComponents(@NotNull CommandSender player, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean containsPapi) {
            // Placeholders are replaced before the placeholder parser runs, so the inserted values
            // are also processed for the player. Non-player senders skip the parser entirely.
            String text = StringUtils.replaceEach(this.text, placeholders, values);
            if (containsPapi && (player instanceof Player)) {
                text = PluginCore.getInstance().getPlaceholderParser().applyColors((Player) player, text);
            }
            // fromLegacyText turns § color codes into formatted components; the prefix is joined
            // to the front as raw text.
            return TextComponent.fromLegacyText((prefix != null ? prefix : "") + text);
        }

        @Override
        protected String getText() {
            return this.text;
        }

        @Override
        protected void sendMessage(CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean containsPapi) {
            sender.spigot().sendMessage(this.toBaseComponents(sender, prefix, placeholders, values, containsPapi));
        }
    }

    private static class ComponentList extends Component {
        protected final Component[] components;

        public ComponentList(Component[] components) {
            this.components = components;
        }

        @Override
        public BaseComponent[] toBaseComponents(@NotNull CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean containsPapi) {
            ComponentBuilder builder;
            if (prefix != null) {
                builder = new ComponentBuilder();
                builder.append(TextComponent.fromLegacyText(prefix), ComponentBuilder.FormatRetention.NONE);
            } else {
                builder = new ComponentBuilder();
            }
            for (Component component : this.components) {
                if (!component.isVerbose() || ChatMessage.canSeeVerbose(sender)) {
                    // Children are rendered with a null prefix, so the prefix appears only once,
                    // at the front of the list.
                    builder.append(component.toBaseComponents(sender, null, placeholders, values, containsPapi), ComponentBuilder.FormatRetention.NONE);
                }
            }
            return builder.create();
        }

        @Override
        public String getText() {
            StringBuilder builder = new StringBuilder();
            for (Component component : this.components) {
                // The text of hidden verbose pieces is included here, because no sender is
                // involved.
                builder.append(component.getText());
            }
            return builder.toString();
        }

        @Override
        protected void sendMessage(CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean containsPapi) {
            sender.spigot().sendMessage(this.toBaseComponents(sender, prefix, placeholders, values, containsPapi));
        }
    }

    private static class ActionComponent extends VerboseComponent {
        protected final String text;
        protected final String hover;
        protected final String command;
        protected final boolean execute;

        public ActionComponent(String text, @Nullable String hover, @Nullable String cmd, boolean execute, boolean isVerbose) {
            super(isVerbose);
            this.text = text;
            this.hover = hover;
            this.command = cmd;
            this.execute = execute;
        }

        @Override
        public BaseComponent[] toBaseComponents(@NotNull CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean containsPapi) {
            String text;
            String hover;
            // With null placeholders nothing is replaced. replaceEach returns null for a null
            // hover, so a missing hover stays null.
            if (placeholders != null) {
                text = StringUtils.replaceEach(this.text, placeholders, values);
                hover = StringUtils.replaceEach(this.hover, placeholders, values);
            } else {
                hover = this.hover;
                text = this.text;
            }
            TextProcessor placeholderParser = PluginCore.getInstance().getPlaceholderParser();
            BaseComponent[] baseComponent;
            // Console and other non-player senders get the plain text only, with no hover, no
            // click action and no placeholder parsing.
            if (sender instanceof Player) {
                Player player = (Player) sender;
                // Text with no color code of its own is shown in gray.
                baseComponent = TextComponent.fromLegacyText(containsPapi ? placeholderParser.applyColors(player, text) : text, net.md_5.bungee.api.ChatColor.GRAY);
                if (hover != null) {
                    try {
                        hover = containsPapi ? placeholderParser.applyColors(player, hover) : hover;
                        HoverEvent hoverEvent;
                        // The Text content constructor is tried first; if the server's chat API
                        // does not have it, the older constructor that takes components directly
                        // is used instead.
                        try {
                            hoverEvent = new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(new ComponentBuilder(hover).create()));
                        } catch (NoSuchMethodError e) {
                            hoverEvent = new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hover).create());
                        }
                        // The same event is set on every component produced from this text, so the
                        // whole piece responds to hovering.
                        for (BaseComponent component : baseComponent) {
                            component.setHoverEvent(hoverEvent);
                        }
                    } catch (NoSuchMethodError e) {
                        PluginCore.getInstance().logWarning("Your server version is not compatible with chat hovers and clickable texts. Please remove all hovers and clickable texts or update to latest server version: " + e.getMessage());
                    } catch (Throwable e) {
                        PluginCore.getInstance().logError("Failed to parse text.", e);
                    }
                }
                if (this.command != null) {
                    try {
                        String cmd_set;
                        if (values != null) {
                            // Strips colors from a copy, so the caller's values keep theirs for
                            // later components and recipients.
                            String[] plain = new String[values.length];
                            for (int i = 0; i < values.length; i++) {
                                plain[i] = ChatMessage.stripColors(values[i]);
                            }
                            cmd_set = StringUtils.replaceEach(this.command, placeholders, plain);
                        } else {
                            cmd_set = this.command;
                        }
                        if (containsPapi) {
                            cmd_set = placeholderParser.applyColors(player, cmd_set);
                        }
                        // [C] tags run the command on click, while [SC] tags only place it in the
                        // player's chat box.
                        ClickEvent clickEvent = new ClickEvent(this.execute ? ClickEvent.Action.RUN_COMMAND : ClickEvent.Action.SUGGEST_COMMAND, cmd_set);
                        for (BaseComponent component : baseComponent) {
                            component.setClickEvent(clickEvent);
                        }
                    } catch (NoSuchMethodError e) {
                        PluginCore.getInstance().logWarning("Your server version is not compatible with chat hovers and clickable texts. Please remove all hovers and clickable texts or update to latest server version: " + e.getMessage());
                    }
                }
            } else {
                baseComponent = TextComponent.fromLegacyText(text, net.md_5.bungee.api.ChatColor.GRAY);
            }
            return baseComponent;
        }

        @Override
        public String getText() {
            return this.text;
        }

        @Override
        protected void sendMessage(CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean containsPapi) {
            sender.spigot().sendMessage(this.toBaseComponents(sender, prefix, placeholders, values, containsPapi));
        }
    }
}
