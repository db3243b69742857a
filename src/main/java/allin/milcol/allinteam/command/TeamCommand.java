/*
 * Runs the /team command for players. onCommand lowercases the first argument, passes the optional
 * second one to one private handler per subcommand, and then writes a debug line. Handlers that
 * need a permission check it first, ask the shared TeamManager, and reply with a configured
 * message by key through MessageUtil, with its placeholders filled in. Leader-only actions call
 * getLedTeam and then getTarget, and each of those has already told the player why it gives null.
 * onTabComplete offers subcommands, online player names, team names or the two summon answers,
 * filtered by the word being typed.
 */
package allin.milcol.allinteam.command;

import allin.milcol.allinteam.AllinTeam;
import allin.milcol.allinteam.manager.TeamManager;
import allin.milcol.allinteam.model.Team;
import allin.milcol.allinteam.util.DebugUtil;
import allin.milcol.allinteam.util.MessageUtil;

import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /team 指令及其补全。
 */
public class TeamCommand implements CommandExecutor, TabCompleter {

    /**
     * This is a literal rather than a config key, so a reload cannot change it; MessageUtil.send
     * still turns its ampersand code into a color.
     */
    private static final String NO_PERMISSION = "&c你没有权限执行此操作。";
    /**
     * Tab completion offers these in this order, so "in" gives invite and then info. Keep the list
     * in step with the switch in onCommand.
     */
    private static final List<String> SUBCOMMANDS = List.of("create", "invite", "accept", "deny", "leave",
            "kick", "transfer", "summon", "info", "reload", "debug");

    private final AllinTeam plugin;
    /**
     * The manager is read once, in the constructor, so plugin.getTeamManager must already return
     * it when this command is built.
     */
    private final TeamManager teamManager;

    public TeamCommand(AllinTeam plugin) {
        this.plugin = plugin;
        this.teamManager = plugin.getTeamManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console and other non-player senders get player-only and return at once, so no debug
        // line is written for them.
        if (!(sender instanceof Player player)) {
            MessageUtil.send(sender, MessageUtil.getMessage("player-only"));
            return true;
        }

        // No arguments gives the empty string, which falls to default and sends usage. Locale.ROOT
        // keeps the lowercasing the same on every server locale, so "CREATE" matches create.
        String sub = args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "";
        // Only the second word is used; any further words are ignored.
        String arg = args.length > 1 ? args[1] : null;
        switch (sub) {
            // Without a name the team takes the player's own name: Steve typing "/team create"
            // makes team Steve.
            case "create" -> create(player, arg != null ? arg : player.getName());
            case "invite" -> invite(player, arg);
            case "accept" -> accept(player, arg);
            case "deny" -> deny(player, arg);
            case "leave" -> leave(player);
            case "kick" -> kick(player, arg);
            case "transfer" -> transfer(player, arg);
            case "summon" -> summon(player, arg);
            case "info" -> info(player);
            case "reload" -> reload(player);
            case "debug" -> debug(player);
            default -> MessageUtil.send(player, MessageUtil.getMessage("usage"));
        }

        // This is logged after the handler for every player call, including refused, failed and
        // unknown subcommands.
        DebugUtil.log("COMMAND", player.getName() + " 执行: /" + label + " " + String.join(" ", args));
        // Always true, because every path has already sent its own reply; false would make Bukkit
        // print the command's usage as well.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // A third or later argument keeps this empty list, so nothing is offered.
        List<String> options = List.of();
        if (args.length == 1) {
            options = SUBCOMMANDS;
        } else if (args.length == 2) {
            options = switch (args[0].toLowerCase(Locale.ROOT)) {
                // Offers every online player, including the sender and current members.
                case "invite", "kick", "transfer" -> Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
                // Offers every team name, not only the teams that invited this player.
                case "accept", "deny" -> teamManager.getAllTeams().stream().map(Team::getName).toList();
                case "summon" -> List.of("accept", "deny");
                default -> List.of();
            };
        }
        // The last argument is the word being typed. After a trailing space it is empty and every
        // option passes, since any string starts with "". For "kick A", typed is "a", which keeps
        // Alex.
        String typed = args.length > 0 ? args[args.length - 1].toLowerCase(Locale.ROOT) : "";
        return options.stream().filter(option -> option.toLowerCase(Locale.ROOT).startsWith(typed)).toList();
    }

    // ===== 队伍管理 =====

    private void create(Player player, String teamName) {
        // The checks run in this order, so only the first one that fails is reported: permission,
        // already in a team, name taken, then createTeam.
        if (!player.hasPermission("allinteam.create")) {
            MessageUtil.send(player, NO_PERMISSION);
        } else if (teamManager.isInAnyTeam(player.getUniqueId())) {
            MessageUtil.send(player, MessageUtil.getMessage("already-in-team"));
        } else if (teamManager.teamExists(teamName)) {
            MessageUtil.send(player, MessageUtil.getMessage("team-exists", "%team%", teamName));
        } else if (teamManager.createTeam(player, teamName)) {
            MessageUtil.send(player, MessageUtil.getMessage("team-created", "%team%", teamName));
        }
    }

    private void invite(Player player, String targetName) {
        if (!player.hasPermission("allinteam.invite")) {
            MessageUtil.send(player, NO_PERMISSION);
            return;
        }
        // getTarget runs only when a led team was found, so a non-leader gets only not-leader and
        // never also usage or player-not-found. Either helper has already messaged, so a null
        // target just ends the method.
        Team team = getLedTeam(player);
        Player target = team != null ? getTarget(player, targetName) : null;
        if (target == null) return;

        if (teamManager.invitePlayer(team, target)) {
            MessageUtil.send(player, MessageUtil.getMessage("player-invited", "%player%", target.getName()));
            // The invitee gets two messages: invite-received naming the inviter and team, then
            // invite-prompt naming the team to accept or deny.
            MessageUtil.sendInvitePrompt(target, MessageUtil.getMessage("invite-received",
                    "%player%", player.getName(), "%team%", team.getName()), team.getName());
        } else {
            MessageUtil.send(player, MessageUtil.getMessage("invite-failed", "%player%", target.getName()));
        }
    }

    private void accept(Player player, String teamName) {
        if (teamName == null) {
            MessageUtil.send(player, MessageUtil.getMessage("usage"));
        } else if (teamManager.acceptInvite(player, teamName)) {
            // The team is looked up again by name after the accept succeeds, and each of its
            // online members is told who joined.
            for (Player member : teamManager.getTeamByName(teamName).getOnlineMembers()) {
                MessageUtil.send(member, MessageUtil.getMessage("player-joined", "%player%", player.getName(), "%team%", teamName));
            }
        } else {
            MessageUtil.send(player, MessageUtil.getMessage("invite-not-found", "%team%", teamName));
        }
    }

    private void deny(Player player, String teamName) {
        if (teamName == null) {
            MessageUtil.send(player, MessageUtil.getMessage("usage"));
        } else if (teamManager.denyInvite(player, teamName)) {
            MessageUtil.send(player, MessageUtil.getMessage("invite-denied", "%team%", teamName));
        } else {
            MessageUtil.send(player, MessageUtil.getMessage("invite-not-found", "%team%", teamName));
        }
    }

    private void leave(Player player) {
        // Only the leaver is messaged here; the other members are not told.
        if (teamManager.leaveTeam(player)) {
            MessageUtil.send(player, MessageUtil.getMessage("player-left", "%player%", player.getName()));
        } else {
            MessageUtil.send(player, MessageUtil.getMessage("no-team"));
        }
    }

    private void kick(Player player, String targetName) {
        if (!player.hasPermission("allinteam.kick")) {
            MessageUtil.send(player, NO_PERMISSION);
            return;
        }
        Team team = getLedTeam(player);
        Player target = team != null ? getTarget(player, targetName) : null;
        if (target == null) return;

        // The member is removed by UUID, but getTarget has already required the target to be
        // online. The same message goes to both the kicked player and the leader.
        if (teamManager.kickMember(team, target.getUniqueId())) {
            String message = MessageUtil.getMessage("player-kicked", "%player%", target.getName());
            MessageUtil.send(target, message);
            MessageUtil.send(player, message);
        } else {
            MessageUtil.send(player, MessageUtil.getMessage("not-member", "%player%", target.getName()));
        }
    }

    /**
     * Transfer has no permission check, only the leader check in getLedTeam.
     */
    private void transfer(Player player, String targetName) {
        Team team = getLedTeam(player);
        Player target = team != null ? getTarget(player, targetName) : null;
        if (target == null) return;

        if (teamManager.transferLeader(team, target)) {
            String message = MessageUtil.getMessage("leader-transferred", "%player%", target.getName());
            MessageUtil.send(target, message);
            MessageUtil.send(player, message);
        } else {
            MessageUtil.send(player, MessageUtil.getMessage("not-member", "%player%", target.getName()));
        }
    }

    // ===== 召集 =====

    private void summon(Player player, String answer) {
        // Any second word is treated as a summon answer, so the permission is needed only to send
        // a summon, and a leader typing "summon accept" answers one instead of sending.
        if (answer != null) {
            answerSummon(player, answer.toLowerCase(Locale.ROOT));
            return;
        }
        if (!player.hasPermission("allinteam.summon")) {
            MessageUtil.send(player, NO_PERMISSION);
            return;
        }
        Team team = getLedTeam(player);
        if (team == null) return;

        // The cooldown is checked before any requests are made; the remaining seconds come from
        // the manager.
        if (!teamManager.canSummon(player)) {
            MessageUtil.send(player, MessageUtil.getMessage("summon-cooldown",
                    "%time%", String.valueOf(teamManager.getSummonCooldownRemaining(player))));
            return;
        }
        // The reported count is what createSummonRequests returns; zero stops here with
        // summon-no-members and nothing is broadcast.
        int summoned = teamManager.createSummonRequests(player);
        if (summoned == 0) {
            MessageUtil.send(player, MessageUtil.getMessage("summon-no-members"));
            return;
        }

        MessageUtil.send(player, MessageUtil.getMessage("summon-sent", "%count%", String.valueOf(summoned)));
        String request = MessageUtil.getMessage("summon-request", "%player%", player.getName(),
                "%time%", String.valueOf(teamManager.getSummonRequestTimeoutSeconds()));
        // The request text is built once and sent to every online member except the leader.
        for (Player member : team.getOnlineMembers()) {
            if (!member.equals(player)) {
                MessageUtil.send(member, request);
            }
        }
    }

    private void answerSummon(Player player, String answer) {
        TeamManager.SummonResponse response;
        // The answer arrives already lowercased by summon, so "ACCEPT" matches here.
        if (answer.equals("accept")) {
            response = teamManager.acceptSummon(player);
        } else if (answer.equals("deny")) {
            response = teamManager.denySummon(player);
        } else {
            MessageUtil.send(player, MessageUtil.getMessage("usage"));
            return;
        }

        // This switch expression has no default, so it must name every status. A new status
        // constant would stop this from compiling until a key is added.
        String key = switch (response.getStatus()) {
            case SUCCESS -> answer.equals("accept") ? "summon-accepted" : "summon-denied";
            case NO_PENDING -> "summon-no-pending";
            case EXPIRED -> "summon-expired";
            case INVALID -> "summon-invalid";
        };
        // The leader's name from the response fills %player%, whichever key was chosen.
        MessageUtil.send(player, MessageUtil.getMessage(key, "%player%", response.getLeaderName()));
    }

    // ===== 信息与管理 =====

    private void info(Player player) {
        Team team = teamManager.getTeamByPlayer(player.getUniqueId());
        if (team == null) {
            MessageUtil.send(player, MessageUtil.getMessage("no-team"));
            return;
        }
        // The booleans print as true or false and the loot mode as its constant name, for example
        // FREE.
        MessageUtil.send(player, MessageUtil.getMessage("team-info",
                "%team%", team.getName(),
                "%leader%", team.getLeaderName(),
                "%members%", team.getMemberNames(),
                "%count%", String.valueOf(team.getMembers().size()),
                "%max%", String.valueOf(team.getMaxSize()),
                "%friendly_fire%", String.valueOf(team.isFriendlyFire()),
                "%exp_share%", String.valueOf(team.isExpShare()),
                "%loot_mode%", team.getLootMode().name()));
    }

    private void reload(Player player) {
        if (!player.hasPermission("allinteam.admin")) {
            MessageUtil.send(player, NO_PERMISSION);
            return;
        }
        // The config is reloaded first so that reloadSettings and DebugUtil.init read the new
        // file. MessageUtil reads the config on each call, so messages change without a further
        // step.
        plugin.reloadConfig();
        teamManager.reloadSettings();
        DebugUtil.init(plugin);
        MessageUtil.send(player, MessageUtil.getMessage("reloaded"));
    }

    private void debug(Player player) {
        if (!player.hasPermission("allinteam.admin")) {
            MessageUtil.send(player, NO_PERMISSION);
            return;
        }
        // The reply shows the state after the toggle.
        DebugUtil.toggle();
        MessageUtil.send(player, MessageUtil.getMessage("debug-toggled", "%state%", String.valueOf(DebugUtil.isEnabled())));
    }

    /**
     * The player's team if the player leads it; otherwise tells not-leader and gives null.
     */
    private Team getLedTeam(Player player) {
        Team team = teamManager.getTeamByPlayer(player.getUniqueId());
        // Having no team and being a plain member both give not-leader.
        if (team == null || !team.isLeader(player.getUniqueId())) {
            MessageUtil.send(player, MessageUtil.getMessage("not-leader"));
            return null;
        }
        return team;
    }

    /**
     * The online player named; otherwise tells usage or player-not-found and gives null.
     */
    private Player getTarget(Player player, String targetName) {
        if (targetName == null) {
            MessageUtil.send(player, MessageUtil.getMessage("usage"));
            return null;
        }
        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            MessageUtil.send(player, MessageUtil.getMessage("player-not-found", "%player%", targetName));
        }
        // Null here means player-not-found has already been sent.
        return target;
    }
}
