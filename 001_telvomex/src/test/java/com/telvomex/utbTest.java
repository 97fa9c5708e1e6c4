package com.telvomex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// the team builder loaded into the stand-in server as the start loads it, driven by console lines
public class utbTest
{
	/**
	 * A new root for every test is used as the server's plug-in folder, so config.yml and team.yml
	 * always start as enabling writes them.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Server server;
	/**
	 * Server.load puts a plug-in's data under the plug-in folder, in a subfolder named as
	 * plugin.yml names the plug-in.
	 */
	private File data;
	/**
	 * One team, Reds, holding alice and bob. Carol is left without a team, and the tests use her
	 * as the outsider.
	 */
	private static final String REDS = "teams: 1\nteam1:\n  name: Reds\n  players: [alice, bob]\n";
	private static final String DENIED = "Error: You do not have permissions to run this command";

	@Before
	public void start() throws Exception
	{
		// The version string is what getBukkitVersion reports. enablesOnA151Server repeats the
		// load with an older one.
		server = new Server(tmp.getRoot(), "1.6.4-R2.0");
		server.load(new File("target/classes"));
		data = new File(tmp.getRoot(), "utb");
		// Join order fixes the spawn points: x is 8 times the number already online, so alice is
		// at 0, bob at 8 and carol at 16. Only alice is op.
		server.line("join alice op");
		server.line("join bob");
		server.line("join carol");
	}

	private Player player(String name) { return server.getPlayer(name); }
	private List<String> console() { return server.getConsoleSender().messages; }

	// what a sender was told, counting back from the last message (0)
	private String told(List<String> messages, int back) { return messages.get(messages.size() - 1 - back); }
	private Scoreboard board() { return server.getScoreboardManager().getMainScoreboard(); }
	/**
	 * The scores of whatever objective sits in the sidebar. It throws NullPointerException if none
	 * does, and enableWritesDataFilesAndShowsKillBoard checks that it is the Team Kills objective.
	 */
	private Map<String, Integer> kills() { return board().getObjective(DisplaySlot.SIDEBAR).scores; }

	// the kill board entry of a team: colour code, then display name
	private String entry(String team)
	{
		for (String e : kills().keySet())
			if (e.substring(2).equals(team))
				return e;
		// Null means the team has no entry, which teamNameRenamesAndCarriesKills uses to show that
		// an old name was removed.
		return null;
	}

	private void teams(String yml) throws Exception
	{
		// The data folder already exists because enabling wrote team.yml there. The console line
		// then makes the plug-in rebuild its teams from the new file.
		Files.writeString(new File(data, "team.yml").toPath(), yml);
		server.line("teambuilder file");
	}

	private void config(String path, Object value) throws Exception
	{
		// Read, change one path, write back, so the other settings in the file keep their values.
		YamlConfiguration c = new YamlConfiguration();
		c.load(new File(data, "config.yml"));
		c.set(path, value);
		c.save(new File(data, "config.yml"));
		server.line("utbconfig reload");
	}

	@Test
	public void enableWritesDataFilesAndShowsKillBoard()
	{
		assertTrue(new File(data, "config.yml").isFile());
		assertTrue(new File(data, "team.yml").isFile());
		// assertSame proves the Team Kills objective is the very one shown in the sidebar, not a
		// copy.
		assertSame(board().getObjective("Team Kills"), board().getObjective(DisplaySlot.SIDEBAR));
	}

	@Test
	public void enablesOnA151Server() throws Exception
	{
		// Making a Server points the static Bukkit calls at the newest instance, so from here on
		// they reach this 1.5.1 server.
		Server old = new Server(tmp.newFolder(), "1.5.1-R0.1");
		old.load(new File("target/classes"));
		assertNotNull(old.getScoreboardManager().getMainScoreboard().getObjective("Team Kills"));
	}

	@Test
	public void missingArgumentsOrPlayersAnswerWithAnError()
	{
		server.line("teambuilder");
		// The error is second to last on the console, so one more message follows it.
		assertEquals("Error: Invalid # of Arguments", told(console(), 1));
		server.line("utbconfig");
		assertEquals("Error: Invalid # of Arguments", told(console(), 1));
		// With all three gone, random has no one to deal.
		for (String name : new String[] { "alice", "bob", "carol" })
			server.line("quit " + name);
		server.line("teambuilder random 1");
		assertEquals("Error: No players online", told(console(), 1));
	}

	@Test
	public void randomDealsPlayersIntoTeamsBesideSigns()
	{
		// Dave spawns at x 24, which makes four players, so a team size of 2 gives exactly two
		// teams of two.
		server.line("join dave");
		server.line("as alice teambuilder random 2");
		assertEquals("TeamBuilder is Done", told(player("alice").messages, 0));
		assertEquals(2, board().getTeams().size());
		World w = server.getWorld("world");
		for (int n = 1; n <= 2; n++)
		{
			Team t = board().getTeam("Team " + n);
			assertEquals("Team " + n + ": ", t.getPrefix());
			assertTrue(t.allowFriendlyFire());
			// Each new team starts on the kill board at 0.
			assertEquals(Integer.valueOf(0), kills().get(entry("Team " + n)));
			Player[] m = t.getPlayers().toArray(new Player[0]);
			assertEquals(2, m.length);
			double x = m[0].getLocation().getX();
			// Signs are keyed "x,y,z". For a first member at x 8.0 the sign is expected at
			// "7,64,0": one block lower on x, at GROUND height.
			assertEquals("Team " + n, w.signs.get((int) x - 1 + ",64,0")[0]);
			assertEquals(x, m[1].getLocation().getX(), 0);
			// Team-mates share the first member's x and stand 3 blocks above the ground.
			assertEquals(World.GROUND + 3, m[1].getLocation().getY(), 0);
		}
	}

	@Test
	public void randomLeavesOutExcludedHiddenAndLeftOverPlayers() throws Exception
	{
		// Seven players are online now, dave to gina at x 24 to 48.
		for (String name : new String[] { "dave", "erin", "frank", "gina" })
			server.line("join " + name);
		teams(REDS);
		// Alice (Reds) kills carol, so Reds holds 1 kill before random runs.
		server.line("kill alice carol");
		// From here on, bob is invisible, carol is hidden from alice, gina can't see alice and
		// dave is excluded. The test expects all four to be left out.
		player("bob").effects.add(PotionEffectType.INVISIBILITY);
		player("alice").hidden.add(player("carol"));
		player("gina").hidden.add(player("alice")); // the last player can't see the first
		// "Dave" is capitalised while the player joined as dave, so the exclude list is expected
		// to match regardless of case.
		config("exclude", Arrays.asList("Dave"));
		server.line("as alice teambuilder random x");
		assertEquals("Error: Team size should be a number", told(player("alice").messages, 1));
		server.line("as alice teambuilder random 0");
		// contains rather than told, because more messages may follow this one.
		assertTrue(player("alice").messages.contains("Does it really make sense to have a team size that is not greater then 0?"));
		server.line("as alice teambuilder random 4");
		// Only three players are eligible, so a team size of 4 is refused.
		assertTrue(player("alice").messages.contains("Error: Invalid Teamsize"));
		assertEquals(1, (int) kills().get(entry("Reds"))); // a refused size keeps the board
		server.line("as alice teambuilder random 2"); // alice, erin, frank: one left over
		assertEquals("TeamBuilder is Done", told(player("alice").messages, 0));
		// Three eligible players with size 2 give one team of two, and the Reds team loaded from
		// the file is no longer on the board.
		assertEquals(1, board().getTeams().size());
		for (String out : new String[] { "bob", "carol", "dave", "gina" })
			assertNull(board().getPlayerTeam(player(out)));
	}

	@Test
	public void saveWritesTeamsToFile() throws Exception
	{
		teams(REDS);
		// Renaming before the save shows that the saved file carries the current display name and
		// the member order.
		server.line("as alice teamname Blues");
		server.line("teambuilder save");
		assertEquals("Team Configuration Saved", told(console(), 0));
		YamlConfiguration saved = new YamlConfiguration();
		saved.load(new File(data, "team.yml"));
		assertEquals(1, saved.getInt("teams"));
		assertEquals("Blues", saved.getString("team1.name"));
		assertEquals(Arrays.asList("alice", "bob"), saved.getStringList("team1.players"));
	}

	@Test
	public void fileRebuildsTeamsAndGathersThemAtTheFirstMember() throws Exception
	{
		// The 16-character name is over the 14 allowed, so it is replaced with "Team 1". Ghost
		// never joined, so only bob and alice stay, in that order.
		teams("teams: 2\nteam1:\n  name: A very long name\n  players: [bob, ghost, alice]\nteam2:\n  name: Blues\n  players: [carol]\n");
		assertEquals("TeamBuilder is Done", told(console(), 0));
		assertTrue(console().contains("Warning team name [A very long name] invalid, overriding"));
		assertEquals(Arrays.asList(player("bob"), player("alice")), Arrays.asList(board().getTeam("Team 1").getPlayers().toArray()));
		assertEquals(0, (int) kills().get(entry("Team 1")));
		assertEquals(0, (int) kills().get(entry("Blues")));
		// Bob, the first online member, stands at x 8, so the team's sign is at 7,64,0.
		assertEquals("Team 1", server.getWorld("world").signs.get("7,64,0")[0]);
		// Alice is moved to bob's x 8 and to y 67, which is GROUND + 3.
		assertEquals("8.0,67.0,0.0", player("alice").getLocation().toString());
	}

	@Test
	public void teamNameRenamesAndCarriesKills() throws Exception
	{
		teams(REDS);
		server.line("kill alice carol");
		server.line("as carol teamname Greens");
		assertEquals("Error: You are not a member of a team, has TeamBuilder been run?", told(player("carol").messages, 1));
		// Fifteen characters, one over the scoreboard limit.
		server.line("as alice teamname TooLongTeamName");
		assertEquals("Error: Team name is too long, due to scoreboard limit, please enter only 14 characters", told(player("alice").messages, 1));
		// Exactly 14 characters is accepted, with a warning because it is over 9.
		server.line("as alice teamname Fourteen_Chars");
		assertTrue(player("alice").messages.contains("Warning: Recommended team name length is 9 or less characters"));
		// The announcement also reaches carol, who is on no team, and it names the team by its old
		// display name.
		assertEquals("Reds changed there team name to Fourteen_Chars", told(player("carol").messages, 0));
		// The scoreboard team keeps its name Reds. Only its display name and prefix change.
		Team t = board().getTeam("Reds");
		assertEquals("Fourteen_Chars", t.getDisplayName());
		assertEquals("Fourteen_Chars: ", t.getPrefix());
		assertEquals(1, (int) kills().get(entry("Fourteen_Chars")));
		assertNull(entry("Reds"));
	}

	@Test
	public void opTeamNameRenamesAnotherPlayersTeam() throws Exception
	{
		teams(REDS);
		server.line("opteamname nobody Blues");
		assertTrue(console().contains("Error: Player does not exist"));
		// Bob and alice share Reds, so renaming through bob changes the team alice sees.
		server.line("opteamname bob Blues");
		assertEquals("Team name change complete", told(console(), 0));
		assertEquals("Blues", board().getPlayerTeam(player("alice")).getDisplayName());
	}

	@Test
	public void teamMessageReachesOnlyTheTeam() throws Exception
	{
		teams(REDS);
		server.line("as alice tm go north");
		// The expected text is "[team][sender]" followed by each word of the message and a space,
		// which leaves a trailing space.
		assertEquals("[Reds][alice]go north ", told(player("bob").messages, 0));
		assertEquals("[Reds][alice]go north ", told(player("alice").messages, 0));
		assertFalse(player("carol").messages.contains("[Reds][alice]go north "));
		server.line("as alice tm");
		assertTrue(player("alice").messages.contains("Error: No message"));
		server.line("as carol tm hi");
		assertTrue(player("carol").messages.contains("Error: You are not on a team"));
		// Once alice is offline, the team message still reaches bob, the member left online.
		server.line("quit alice");
		server.line("as bob tm still here");
		assertEquals("[Reds][bob]still here ", told(player("bob").messages, 0));
	}

	@Test
	public void teamColourMovesTheEntryAndRefusesTakenColours() throws Exception
	{
		teams(REDS);
		// Bob (Reds) kills carol, so the team renamed to Blues carries 1 kill.
		server.line("kill bob carol");
		server.line("as alice teamname Blues");
		// The first two characters of the entry are the team's current colour code.
		String own = entry("Blues").substring(0, 2);
		server.line("as alice teamcolour red");
		assertEquals("Illegal Colour", told(player("alice").messages, 1));
		// BOLD, BLACK and the team's own colour are each refused with the same message.
		for (ChatColor taken : ChatColor.values())
			if (taken == ChatColor.BOLD || taken == ChatColor.BLACK || taken.toString().equals(own))
			{
				server.line("as alice teamcolour " + taken.name());
				assertEquals("Invalid or already used colour", told(player("alice").messages, 1));
			}
		// Picks a colour the team surely doesn't hold: AQUA, unless AQUA is already its own, in
		// which case GOLD.
		ChatColor free = own.equals(ChatColor.AQUA.toString()) ? ChatColor.GOLD : ChatColor.AQUA;
		server.line("as carol teamcolour " + free.name());
		assertEquals("Error: You are not on a team", told(player("carol").messages, 1));
		server.line("as alice teamcolour " + free.name());
		assertEquals(Integer.valueOf(1), kills().get(free + "Blues"));
		// Only one entry is left, so the old coloured key was removed when the kill moved to the
		// new one.
		assertEquals(1, kills().size());
	}

	@Test
	public void teamColorAnswersColour()
	{
		server.line("as bob teamcolor");
		assertEquals("Colour!", told(player("bob").messages, 0));
	}

	@Test
	public void reloadTakesChangedConfig() throws Exception
	{
		// With tm.level set to op, bob, who is not op, is refused tm.
		config("tm.level", "op");
		assertEquals("UHC Team Builder configuration reloaded", told(console(), 0));
		server.line("as bob tm hi");
		assertTrue(player("bob").messages.contains(DENIED));
	}

	@Test
	public void killBoardDropAndReset() throws Exception
	{
		teams(REDS);
		server.line("kill alice carol");
		server.line("utbconfig killboard drop");
		assertTrue(kills().isEmpty());
		// The reset puts back an entry at 0 for the existing Reds team. The kill dropped before
		// does not return.
		server.line("utbconfig killboard reset");
		assertEquals(0, (int) kills().get(entry("Reds")));
		assertEquals(1, kills().size());
	}

	@Test
	public void killsCountOnlyForKillersOnATeam() throws Exception
	{
		teams(REDS);
		// Bob (Reds) killing carol counts, but carol has no team, so her kill of alice adds
		// nothing and creates no entry.
		server.line("kill bob carol");
		server.line("kill carol alice");
		assertEquals(1, (int) kills().get(entry("Reds")));
		assertEquals(1, kills().size());
	}

	@Test
	public void permissionLevelsAndConsoleSwitch() throws Exception
	{
		server.line("tm hi");
		// The console's refusal is third from last, so two more messages follow it.
		assertEquals("Error: Only Players with permission can use this UHC Team Builder Command", told(console(), 2));
		server.line("as bob teambuilder save");
		assertTrue(player("bob").messages.contains(DENIED));
		// "Bob" is listed with a capital, and userlist still lets bob in, so names are expected to
		// match regardless of case.
		config("tm.users", Arrays.asList("Bob"));
		// Each sender here passes the permission check and reaches the team check, which fails
		// because no teams were built. userlist lets in listed bob, mixed lets in op alice and
		// listed bob, and everyone lets in carol.
		String[][] cases = { { "userlist", "bob" }, { "mixed", "alice" }, { "mixed", "bob" }, { "everyone", "carol" } };
		for (String[] c : cases)
		{
			config("tm.level", c[0]);
			server.line("as " + c[1] + " tm hi");
			assertEquals(c[0] + " " + c[1], "Error: You are not on a team", told(player(c[1]).messages, 1));
		}
		// Here userlist refuses op alice, who is not listed; mixed refuses carol, who is neither
		// op nor listed; op refuses bob; and nobody refuses even op alice.
		String[][] refused = { { "userlist", "alice" }, { "mixed", "carol" }, { "op", "bob" }, { "nobody", "alice" } };
		for (String[] c : refused)
		{
			config("tm.level", c[0]);
			server.line("as " + c[1] + " tm hi");
			assertEquals(c[0] + " " + c[1], DENIED, told(player(c[1]).messages, 1));
		}
	}
}
