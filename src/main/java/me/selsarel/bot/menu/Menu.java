/*
 * Wraps one embed message with button rows, which the menu posts with send and updates by calling
 * send again. Where the message goes depends on whether an interaction is set and whether it is
 * already acknowledged. The first completed send stores the message and registers the menu in the
 * cache, after which clicks found by message id reach handleButton. A click makes that button
 * event the menu's interaction, so later sends and removeMessage work through its hook.
 */
package me.selsarel.bot.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.selsarel.landsdiscordbot.jda.api.EmbedBuilder;
import me.selsarel.landsdiscordbot.jda.api.entities.Message;
import me.selsarel.landsdiscordbot.jda.api.entities.TextChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.User;
import me.selsarel.landsdiscordbot.jda.api.events.interaction.component.ButtonInteractionEvent;
import me.selsarel.landsdiscordbot.jda.api.interactions.Interaction;
import me.selsarel.landsdiscordbot.jda.api.interactions.callbacks.IDeferrableCallback;
import me.selsarel.landsdiscordbot.jda.api.interactions.callbacks.IReplyCallback;
import me.selsarel.landsdiscordbot.jda.api.interactions.components.ActionRow;
import me.selsarel.landsdiscordbot.jda.api.interactions.components.buttons.Button;
import me.selsarel.landsdiscordbot.jda.api.requests.RestAction;
import me.selsarel.bot.Bot;
import me.selsarel.bot.menu.components.ActionButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Menu {
    /**
     * Permanent menus are skipped by the cache's expiry task.
     */
    public final boolean permanent;
    public final User owner;
    protected final TextChannel channel;
    /**
     * When true, only the owner may click the buttons, and a first reply to an interaction is
     * ephemeral.
     */
    protected final boolean privateOnly;
    protected final List<ActionRow> rows = new ArrayList<>();
    @Nullable
    protected Interaction interaction;
    protected EmbedBuilder embed = new EmbedBuilder();
    @Nullable
    protected Message message = null;
    protected boolean sent = false;
    /**
     * Refreshed on each completed send; the cache expires menus by the time elapsed since this
     * value.
     */
    private long lastUpdate = System.currentTimeMillis();

    public Menu(@Nullable Interaction interaction, boolean isPrivate, @NotNull User user, TextChannel textChannel) {
        this(interaction, isPrivate, user, textChannel, false);
    }

    public Menu(@Nullable Interaction interaction, boolean isPrivate, @NotNull User user, TextChannel textChannel, boolean isPermanent) {
        this.channel = textChannel;
        this.permanent = isPermanent;
        this.privateOnly = isPrivate;
        this.interaction = interaction;
        this.owner = user;
    }

    /**
     * sent turns true only in the queued callback, so until that callback runs, another send takes
     * the first-send path again.
     */
    public final void send() {
        if (this.sent) {
            if (this.interaction == null) {
                assert this.message != null;
                // Without an interaction the menu was posted to the channel, so the stored message
                // is edited directly.
                this.message.editMessageEmbeds(this.embed.build()).setActionRows(this.rows).queue(this::setMessage);
            } else {
                // Keeps the edited message, whose id routes clicks here; later edits and removal
                // still go through the interaction hook.
                ((IDeferrableCallback) this.interaction).getHook().editOriginalEmbeds(this.embed.build()).setActionRows(this.rows).queue(this::setMessage);
            }
        } else if (this.interaction == null) {
            this.channel.sendMessageEmbeds(this.embed.build()).setActionRows(this.rows).queue(this::setMessage);
        } else if (!this.interaction.isAcknowledged()) {
            // A reply gives no message, so the original is fetched for its id.
            ((IReplyCallback) this.interaction).replyEmbeds(this.embed.build()).setEphemeral(this.privateOnly).addActionRows(this.rows).flatMap((hook) -> hook.retrieveOriginal()).queue(this::setMessage);
        } else {
            ((IReplyCallback) this.interaction).getHook().sendMessageEmbeds(this.embed.build()).addActionRows(this.rows).queue(this::setMessage);
        }

    }

    public EmbedBuilder getEmbed() {
        return this.embed;
    }

    public void setEmbed(EmbedBuilder embedBuilder) {
        this.embed = embedBuilder;
    }

    public long getLastUpdate() {
        return this.lastUpdate;
    }

    public long getOwnerId() {
        return this.owner.getIdLong();
    }

    /**
     * Returns true only when a button of this menu with the event's component id was found and
     * run. A non-owner clicking a private menu gets an ephemeral refusal and false.
     */
    public boolean handleButton(ButtonInteractionEvent e) {
        if (this.privateOnly && e.getUser().getIdLong() != this.owner.getIdLong()) {
            e.reply("You're not allowed to interact with this button.").setEphemeral(true).queue();
            return false;
        }
        String id = e.getComponentId();

        // Each button is cast to ActionButton; addButtons and the pager row only ever add
        // ActionButton instances.
        for (ActionRow row : this.rows) {
            for (Button button : row.getButtons()) {
                if (id.equals(button.getId())) {
                    this.interaction = e;
                    ((ActionButton) button).onClick(e);

                    // onClick may already have replied; otherwise the click is deferred as an edit
                    // so Discord gets its required acknowledgement.
                    if (!e.isAcknowledged()) {
                        e.deferEdit().queue();
                    }

                    return true;
                }
            }
        }

        return false;
    }

    @Nullable
    public Message getMessage() {
        return this.message;
    }

    public TextChannel getChannel() {
        return this.channel;
    }

    /**
     * Returns the request without queuing it, so callers choose queue or complete, and returns
     * null if the menu was never sent. A channel post is deleted, while a menu tied to an
     * interaction keeps its embed with the buttons removed.
     */
    public final RestAction<?> removeMessage() {
        if (!this.sent) {
            return null;
        } else {
            if (this.interaction == null) {
                assert this.message != null;

                return this.message.delete();
            } else {
                return ((IDeferrableCallback) this.interaction).getHook().editOriginalEmbeds(this.embed.build()).setActionRows(Collections.emptyList());
            }
        }
    }

    /**
     * Each call adds one row holding all the given buttons; a null or empty call adds nothing.
     */
    protected final void addButtons(ActionButton... buttons) {
        if (buttons != null && buttons.length != 0) {
            this.rows.add(ActionRow.of(buttons));
        }
    }

    private void setMessage(@Nullable Message message) {
        this.message = message;
        this.lastUpdate = System.currentTimeMillis();
        // register the menu in the cache the first time it is sent
        if (!this.sent) {
            Bot.getInstance().menus.addMenu(this);
            this.sent = true;
        }

    }
}
