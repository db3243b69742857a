/*
 * Receives the AllinTeam packet family through the corebridge packet API and turns each child
 * packet into a team action for the sending player. Each nested subclass casts the sender to a
 * Player and checks a permission where it needs one. It then gets the shared TeamManager from the
 * AllinTeam singleton and calls one manager method, whose boolean result decides whether a
 * confirmation message is sent. The invite, kick and summon handlers first look up the sender's
 * team and stop with the not-leader message when the sender has none or does not lead it. Handlers
 * that reach their end write a PACKET debug line, even when the manager call returned false.
 */
package allin.milcol.allinteam.packet;

import allin.milcol.allinteam.AllinTeam;
import allin.milcol.allinteam.manager.TeamManager;
import allin.milcol.allinteam.model.Team;
import allin.milcol.allinteam.util.DebugUtil;
import allin.milcol.allinteam.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import top.wcpe.corebridge.api.packet.PacketExecutor;
import top.wcpe.corebridge.api.packet.PacketSender;
import top.wcpe.corebridge.api.packet.annotation.Argument;
import top.wcpe.corebridge.api.packet.annotation.ChildPacket;
import top.wcpe.corebridge.api.packet.annotation.ParentPacket;

/**
 * AllinTeam 插件数据包接收器。
 */
@ParentPacket(name = "AllinTeam", description = "AllinTeam队伍插件数据包")
public abstract class AllinTeamPacket implements PacketExecutor {

    @ChildPacket(
            name = "create",
            description = "创建队伍",
            arguments = @Argument(name = "teamName", required = false, description = "队伍名称")
    )
    public static class Create extends AllinTeamPacket {
        @Override
        public void execute(PacketSender<?> sender, String[] args) {
            Player player = (Player) sender.getPacketSender();

            // 权限检查
            if (!player.hasPermission("allinteam.create")) {
                // The denial text is written inline here, while every other reply is looked up by
                // message key through MessageUtil.getMessage.
                MessageUtil.send(player, "&c你没有权限执行此操作。");
                return;
            }

            AllinTeam plugin = AllinTeam.getInstance();
            TeamManager teamManager = plugin.getTeamManager();

            // The optional team name falls back to the player's own name, so a player named Steve
            // who sends create with no argument gets a team called Steve.
            String teamName = args[0] != null ? args[0] : player.getName();
            // Only a true result sends the team-created message, so any feedback for a failed
            // create has to come from the manager.
            if (teamManager.createTeam(player, teamName)) {
                MessageUtil.send(player, MessageUtil.getMessage("team-created", "%team%", teamName));
            }

            DebugUtil.log("PACKET", "处理创建队伍数据包: " + player.getName() + " -> " + teamName);
        }
    }

    @ChildPacket(
            name = "leave",
            description = "离开队伍"
    )
    public static class Leave extends AllinTeamPacket {
        @Override
        public void execute(PacketSender<?> sender, String[] args) {
            Player player = (Player) sender.getPacketSender();

            AllinTeam plugin = AllinTeam.getInstance();
            TeamManager teamManager = plugin.getTeamManager();

            // The player-left message goes to the leaving player, and only when leaveTeam returns
            // true.
            if (teamManager.leaveTeam(player)) {
                MessageUtil.send(player, MessageUtil.getMessage("player-left", "%player%", player.getName()));
            }

            DebugUtil.log("PACKET", "处理离开队伍数据包: " + player.getName());
        }
    }

    @ChildPacket(
            name = "invite",
            description = "邀请玩家加入队伍",
            arguments = @Argument(name = "playerName", required = true, description = "被邀请的玩家名")
    )
    public static class Invite extends AllinTeamPacket {
        @Override
        public void execute(PacketSender<?> sender, String[] args) {
            Player player = (Player) sender.getPacketSender();

            // 权限检查
            if (!player.hasPermission("allinteam.invite")) {
                MessageUtil.send(player, "&c你没有权限执行此操作。");
                return;
            }

            // A null target name ends the handler silently, with no message and no debug line.
            String targetName = args[0];
            if (targetName == null) {
                return;
            }
            AllinTeam plugin = AllinTeam.getInstance();
            TeamManager teamManager = plugin.getTeamManager();

            // Leadership is checked before the target name is resolved, so a non-leader gets
            // not-leader even when the named player is offline.
            Team team = teamManager.getTeamByPlayer(player.getUniqueId());
            if (team == null || !team.isLeader(player.getUniqueId())) {
                MessageUtil.send(player, MessageUtil.getMessage("not-leader"));
                return;
            }

            // Bukkit.getPlayer returns only online players, so an offline name gets the
            // player-not-found message.
            Player target = Bukkit.getPlayer(targetName);
            if (target == null) {
                MessageUtil.send(player, MessageUtil.getMessage("player-not-found", "%player%", targetName));
                return;
            }

            // On success the leader gets a confirmation, and the target gets an invite prompt that
            // is also given the team name.
            if (teamManager.invitePlayer(team, target)) {
                MessageUtil.send(player, MessageUtil.getMessage("player-invited", "%player%", targetName));
                MessageUtil.sendInvitePrompt(target, MessageUtil.getMessage("invite-received",
                        "%player%", player.getName(), "%team%", team.getName()), team.getName());
            }

            DebugUtil.log("PACKET", "处理邀请玩家数据包: " + player.getName() + " -> " + targetName);
        }
    }

    @ChildPacket(
            name = "kick",
            description = "踢出队伍成员",
            arguments = @Argument(name = "playerName", required = true, description = "要踢出的玩家名")
    )
    public static class Kick extends AllinTeamPacket {
        @Override
        public void execute(PacketSender<?> sender, String[] args) {
            Player player = (Player) sender.getPacketSender();

            // 权限检查
            if (!player.hasPermission("allinteam.kick")) {
                MessageUtil.send(player, "&c你没有权限执行此操作。");
                return;
            }

            String targetName = args[0];
            if (targetName == null) {
                return;
            }
            AllinTeam plugin = AllinTeam.getInstance();
            TeamManager teamManager = plugin.getTeamManager();

            Team team = teamManager.getTeamByPlayer(player.getUniqueId());
            if (team == null || !team.isLeader(player.getUniqueId())) {
                MessageUtil.send(player, MessageUtil.getMessage("not-leader"));
                return;
            }

            Player target = Bukkit.getPlayer(targetName);
            if (target == null) {
                MessageUtil.send(player, MessageUtil.getMessage("player-not-found", "%player%", targetName));
                return;
            }

            // Only the removed player is told about the kick; this handler sends the leader no
            // confirmation.
            if (teamManager.kickMember(team, target.getUniqueId())) {
                MessageUtil.send(target, MessageUtil.getMessage("player-kicked", "%player%", target.getName()));
            }

            DebugUtil.log("PACKET", "处理踢出成员数据包: " + player.getName() + " -> " + targetName);
        }
    }

    @ChildPacket(
            name = "summon",
            description = "召集所有队员到队长位置"
    )
    public static class Summon extends AllinTeamPacket {
        @Override
        public void execute(PacketSender<?> sender, String[] args) {
            Player player = (Player) sender.getPacketSender();

            // 权限检查
            if (!player.hasPermission("allinteam.summon")) {
                MessageUtil.send(player, "&c你没有权限执行此操作。");
                return;
            }

            AllinTeam plugin = AllinTeam.getInstance();
            TeamManager teamManager = plugin.getTeamManager();

            Team team = teamManager.getTeamByPlayer(player.getUniqueId());
            if (team == null || !team.isLeader(player.getUniqueId())) {
                MessageUtil.send(player, MessageUtil.getMessage("not-leader"));
                return;
            }

            // The summon itself is done by dispatching the team summon command as the leader, so
            // that command's own checks and behaviour apply. This packet only puts the permission
            // and leader checks in front of it.
            plugin.getServer().dispatchCommand(player, "team summon");

            DebugUtil.log("PACKET", "处理召集队员数据包: " + player.getName());
        }
    }

    @ChildPacket(
            name = "info",
            description = "获取队伍信息"
    )
    public static class Info extends AllinTeamPacket {
        @Override
        public void execute(PacketSender<?> sender, String[] args) {
            Player player = (Player) sender.getPacketSender();

            AllinTeam plugin = AllinTeam.getInstance();
            TeamManager teamManager = plugin.getTeamManager();

            // Any team member can request info, not only the leader. A player with a team gets the
            // team's variables pushed and no chat reply.
            Team team = teamManager.getTeamByPlayer(player.getUniqueId());
            if (team == null) {
                MessageUtil.send(player, MessageUtil.getMessage("no-team"));
                return;
            }

            // 推送队伍变量
            plugin.pushVariables(team);

            DebugUtil.log("PACKET", "处理获取队伍信息数据包: " + player.getName());
        }
    }
}
