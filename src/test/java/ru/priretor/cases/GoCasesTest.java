/*
 * Drives the whole plugin through typed console lines, server ticks and direct SQL on the keys
 * table. setUp clears the table and starts a new server and plugin over a fresh temporary folder,
 * and tearDown disables that plugin. run and roll clear the captured log before acting, so each
 * assertion sees only the output of its own steps. Tests that seed the database or config before
 * startup call tearDown and start again, so the plugin reads the data anew.
 */
package ru.priretor.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.Inventory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.priretor.cases.inventory.IconButton;
import ru.priretor.cases.inventory.InventoryConfirm;
import ru.priretor.cases.listener.PlayerListener;
import ru.priretor.cases.management.Case;
import ru.priretor.cases.management.CaseManager;

/**
 * The plugin loaded by the stand-in server from its plugin.yml and default config.yml, on the
 * MariaDB database that config names; each test starts without the `keys` table.
 */
public class GoCasesTest {
    /**
     * Every row of the table; an empty table makes sql return an empty string.
     */
    private static final String ROWS = "SELECT * FROM `keys`";

    /**
     * All server output; run and roll reset it before their own steps.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private File folder;
    private Server server;
    private goCases plugin;

    @Before
    public void setUp() throws Exception {
        // Dropped before the plugin starts, so startup must create the table again and no rows
        // from an earlier test reach ROWS.
        sql("DROP TABLE IF EXISTS `keys`");
        folder = Files.createTempDirectory("plugins").toFile();
        start();
    }

    private void start() throws Exception {
        // Autoflush puts each line in log at once, and the constructor also hands this server to
        // Bukkit, so Bukkit calls in the tests reach the newest one.
        server = new Server(new PrintStream(log, true, "UTF-8"));
        // The data folder is folder/<plugin name>, which the start test expects to be goCases.
        plugin = (goCases) server.loadPlugin(getClass().getClassLoader(), folder);
    }

    @After
    public void tearDown() {
        // Only the plugin is disabled; each setUp builds a new server.
        plugin.onDisable();
    }

    /** Runs a statement on the database; a query gives its rows as "player dKey amount;". */
    private static String sql(String query) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/gocases", "gocases", "gocases");
             Statement statement = connection.createStatement()) {
            StringBuilder rows = new StringBuilder();
            // execute is true only when there are rows to read, so DROP and INSERT give an empty
            // string; player P, key donate, amount 3 reads "P donate 3;".
            if (statement.execute(query)) {
                ResultSet rs = statement.getResultSet();
                while (rs.next()) rows.append(rs.getString("player")).append(' ').append(rs.getString("dKey")).append(' ').append(rs.getString("amount")).append(';');
            }
            return rows.toString();
        }
    }

    /** What the server printed since the log was last reset. */
    private String output() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Types the lines at the console and returns what the server printed meanwhile. */
    private String run(String... lines) {
        log.reset();
        for (String line : lines) server.console(line);
        return output();
    }

    /** Runs the ticks of a whole roll and returns what the server printed meanwhile. */
    private String roll() {
        log.reset();
        // 121 ticks is just over six seconds at twenty ticks a second, which the tests expect a
        // whole roll and its messages to fit into.
        for (int i = 0; i < 121; i++) server.tick();
        return output();
    }

    /** An operator at the default case's block, which he looks at. */
    private void atCase(String name) {
        // Material id 130 is ENDER_CHEST in the Material table; the tests expect the default case
        // to sit at world 0 64 0.
        run("join " + name, "op " + name, "block world 0 64 0 130", "look " + name + " world 0 64 0");
    }

    private Inventory open(String name) {
        return Bukkit.getPlayer(name).getOpenInventory().getTopInventory();
    }

    @Test
    public void startWritesConfigLoadsKeysAndCasesAndBuildsTheConfirmMenu() throws Exception {
        // Inserted before the restart, so the amount 4 below can only come from loading keys at
        // startup.
        sql("INSERT INTO `keys` (`player`, `dKey`, `amount`) VALUES ('Steve', 'donate', '4')");
        tearDown();
        log.reset();
        start();
        assertTrue(output().contains("Загружен кейс §cdonate"));
        assertTrue(new File(folder, "goCases/config.yml").isFile());
        assertEquals(4, plugin.getKeyManager().getKey("donate", "Steve").getAmount());
        assertEquals(27, plugin.getConfirm().getSize());
        // Slots 12 and 14 hold the confirm buttons: other tests open the case with a click on 12
        // and close the menu with 14.
        assertEquals(5, plugin.getConfirm().getItem(12).getDurability());
        assertEquals(14, plugin.getConfirm().getItem(14).getDurability());
    }

    @Test
    public void noArgumentsOrNoPermissionGiveTheVersion() throws Exception {
        assertTrue(run("gocases").contains("Версия плагина"));
        run("join Alex");
        // Without op the player gets the version line instead of running addkey, and no row is
        // written.
        assertTrue(run("Alex: /gocases addkey Alex donate 1").contains("[Alex] §7[§4КЛАНЫ§7] §fВерсия плагина"));
        assertEquals("", sql(ROWS));
    }

    @Test
    public void addkeyStoresTheKey() throws Exception {
        String out = run("gocases addkey Steve donate 3");
        assertTrue(out.contains("выдано §c3"));
        assertFalse(out.contains("/gocases <addkey"));
        assertEquals("Steve donate 3;", sql(ROWS));
        assertEquals(3, plugin.getKeyManager().getKey("donate", "Steve").getAmount());
        // The amount is replaced, not added: 5, not 8.
        run("gocases addkey Steve donate 5");
        assertEquals("Steve donate 5;", sql(ROWS));
        assertTrue(run("gocases addkey Steve donate").contains("Используйте /gocases addkey"));
    }

    @Test
    public void setPlacesTheCaseOnTheBlockLookedAt() throws Exception {
        run("join Steve", "op Steve", "block world 5 64 -5 130", "look Steve world 5 64 -5");
        assertTrue(run("Steve: /gocases set donate").contains("[Steve] §7[§4КЕЙСЫ§7] §fКейс установлен на §c5 64 -5"));
        // The location is saved in config.yml as world and block coordinates.
        assertTrue(new String(Files.readAllBytes(new File(folder, "goCases/config.yml").toPath()), StandardCharsets.UTF_8).contains("location: world 5 64 -5"));
        assertSame(plugin.getCaseManager().byName("donate"), plugin.getCaseManager().caseByLocation(new Location(Bukkit.getWorld("world"), 5, 64, -5)));
        assertTrue(run("Steve: /gocases set nope").contains("Кейс §cnope§f не найден"));
        // Block 6 64 -5 was never placed, so it is air, and the reply names the material a case
        // block needs.
        assertTrue(run("look Steve world 6 64 -5", "Steve: /gocases set donate").contains("Материал блока кейса §dENDER_CHEST"));
    }

    @Test
    public void podkrutkaFixesTheNextPrize() {
        atCase("Steve");
        run("gocases addkey Steve donate 2");
        // The prize is named by its reward key; two keys were added first so the opening is not
        // refused.
        assertTrue(run("gocases подкрутка Steve donate head").contains("Подкрутка установлена для игрока §cSteve"));
        run("rightclick Steve", "click Steve 12");
        assertTrue(roll().contains("Вы выиграли §6Голова"));
        // One roll uses up the fixed prize.
        assertTrue(plugin.getCaseManager().byName("donate").getПодкруткаЛист().isEmpty());
    }

    @Test
    public void podkrutkaRefusesMissingArgumentsPlayersAndCases() {
        run("join Steve");
        assertTrue(run("gocases подкрутка Steve donate").contains("Используйте /gocases подкрутка"));
        assertTrue(run("gocases подкрутка Alex donate head").contains("Игрок §cAlex§f не найден"));
        assertTrue(run("gocases подкрутка Steve nope head").contains("Кейс §cnope§f не найден"));
    }

    @Test
    public void joinLoadsThePlayersKeys() throws Exception {
        sql("INSERT INTO `keys` (`player`, `dKey`, `amount`) VALUES ('Alex', 'donate', '2')");
        // Inserted after startup, so until the join the plugin knows nothing of this row and
        // getKey reports 0.
        assertEquals(0, plugin.getKeyManager().getKey("donate", "Alex").getAmount());
        run("join Alex");
        assertEquals(2, plugin.getKeyManager().getKey("donate", "Alex").getAmount());
    }

    @Test
    public void rightClickOpensTheConfirmMenu() {
        atCase("Steve");
        run("rightclick Steve");
        // The same inventory built at startup is opened.
        assertSame(plugin.getConfirm(), open("Steve"));
        assertEquals("donate", Bukkit.getPlayer("Steve").getMetadata("case").get(0).asString());
    }

    @Test
    public void confirmMenuOpensTheCaseOrCloses() throws Exception {
        atCase("Steve");
        run("gocases addkey Steve donate 2", "rightclick Steve", "click Steve 12");
        // The key is spent on the click, before the roll: 2 becomes 1.
        assertEquals("Steve donate 1;", sql(ROWS));
        assertEquals("§4Открытие кейса...    §4V", open("Steve").getTitle());
        String out = roll();
        String prize = open("Steve").getItem(2).getItemMeta().getDisplayName();
        // Prize commands arrive with $player replaced; the server knows none of them, so each
        // prints Unknown command.
        assertTrue(out.contains("Unknown command: ") && !out.contains("$player"));
        assertTrue(out.contains("[Steve] §7[§4КЕЙСЫ§7] §fВы выиграли " + prize));
        assertTrue(out.contains("Осталось ключей: §c1"));
        assertTrue(out.contains("§fИгрок §cSteve §fвыиграл " + prize));
        run("rightclick Steve", "click Steve 12");
        // Spending the last key deletes the row instead of storing 0.
        assertEquals("", sql(ROWS));
        roll();
        run("rightclick Steve", "click Steve 14");
        // Button 14 closes the menu.
        assertNull(Bukkit.getPlayer("Steve").getOpenInventory());
    }

    @Test
    public void openingIsRefusedWithoutKeyOrWhileRolling() throws Exception {
        atCase("Steve");
        atCase("Alex");
        run("gocases addkey Steve donate 1", "gocases addkey Alex donate 1", "join Bob", "look Bob world 0 64 0");
        assertTrue(run("rightclick Bob", "click Bob 12").contains("У вас нет ключа"));
        run("rightclick Steve", "click Steve 12");
        assertTrue(run("rightclick Alex", "click Alex 12").contains("[Alex] §7[§4КЕЙСЫ§7] §fКейс уже открывают"));
        // The refused player's key is kept; the first player's only key was spent, which removed
        // its row.
        assertEquals("Alex donate 1;", sql(ROWS));
    }

    @Test
    public void leftClickShowsThePreview() throws Exception {
        atCase("Steve");
        run("gocases addkey Steve donate 3", "leftclick Steve");
        Inventory preview = open("Steve");
        assertEquals("§fПросмотр кейса §cdonate", preview.getTitle());
        assertEquals("§aVIP", preview.getItem(9).getItemMeta().getDisplayName());
        assertEquals(Material.SKULL_ITEM, preview.getItem(11).getType());
        // The default case has three rewards, in slots 9 to 11, so 12 stays empty.
        assertNull(preview.getItem(12));
        for (int slot : new int[]{0, 8, 18, 26}) {
            assertTrue(preview.getItem(slot).toString().contains("У вас есть §d3 §7ключа"));
        }
        // 20 rewards: the middle row, then the bottom row between its corner tags.
        for (int n = 1; n <= 17; n++) {
            // set creates the nested maps down to each reward.
            plugin.getConfig().set("cases.donate.stacks.r" + n + ".chance", 1);
            plugin.getConfig().set("cases.donate.stacks.r" + n + ".name", "Набор " + n);
            plugin.getConfig().set("cases.donate.stacks.r" + n + ".id", "264:" + n);
        }
        plugin.saveConfig();
        tearDown();
        start();
        atCase("Steve");
        run("leftclick Steve");
        // The three default rewards and r1 to r6 fill slots 9 to 17, so r7, the tenth, goes to 19,
        // just past the corner at 18.
        assertEquals("Набор 7", open("Steve").getItem(19).getItemMeta().getDisplayName());
        assertTrue(open("Steve").getItem(18).toString().contains("У вас есть") && open("Steve").getItem(26).toString().contains("У вас есть"));
    }

    @Test
    public void pluralOfKeys() {
        PlayerListener listener = new PlayerListener(plugin, Material.ENDER_CHEST, plugin.getConfirm());
        // Plural forms: 1 and 21 take the first, 3 and 22 the second, and 5, 11 and 0 the third.
        assertEquals("ключ ключа ключей ключей ключ ключа ключей", String.join(" ", listener.format(1), listener.format(3),
                listener.format(5), listener.format(11), listener.format(21), listener.format(22), listener.format(0)));
    }

    @Test
    public void clicksInThePluginsMenusAreCancelled() {
        atCase("Steve");
        run("gocases addkey Steve donate 1");
        assertTrue(run("leftclick Steve", "click Steve 9").endsWith("клик отменён\n"));
        assertTrue(run("rightclick Steve", "click Steve 0").endsWith("клик отменён\n"));
        run("click Steve 12");
        // In the rolling menu the click is cancelled and nothing else is printed.
        assertEquals("клик отменён\n", run("click Steve 2"));
    }

    @Test
    public void buttonMenuRunsTheFirstButtonOnASlot() {
        InventoryConfirm menu = new InventoryConfirm("&aМеню", 1, plugin);
        AtomicInteger clicks = new AtomicInteger();
        // Both buttons sit on slot 4, the slot clicked below.
        IconButton first = new IconButton(Material.DIAMOND, 4, 0, "&aПервая", null, 1, e -> clicks.incrementAndGet());
        menu.setItems(first, new IconButton(Material.EMERALD, 4, 0, "Вторая", null, 1, e -> clicks.addAndGet(10)));
        server.getPluginManager().registerEvents(menu, plugin);
        run("join Steve");
        Bukkit.getPlayer("Steve").openInventory(menu.getInventory());
        assertTrue(run("click Steve 4").contains("отменён"));
        // Only the first button on slot 4 ran: 1, where both would give 11.
        assertEquals(1, clicks.get());
        menu.removeItem(first);
        assertNull(menu.getInventory().getItem(4));
        // With the button removed the click is let through and no action runs.
        assertTrue(run("click Steve 4").contains("разрешён"));
        assertEquals(1, clicks.get());
    }

    @Test
    public void keyOfAnotherCaseOrUsedUpIsNoKey() {
        run("gocases addkey Steve donate 1");
        assertFalse(plugin.getKeyManager().isKey("other", "Steve"));
        // A case with no keys still yields a Key, with amount 0.
        assertEquals(0, plugin.getKeyManager().getKey("other", "Steve").getAmount());
        // Stores the Key returned for the upper-case name; isKey for donate is then expected to be
        // false.
        plugin.getSqLite().updateKey("Steve", plugin.getKeyManager().getKey("DONATE", "Steve"));
        assertFalse(plugin.getKeyManager().isKey("donate", "Steve"));
    }

    @Test
    public void caseDataWeighsStacksByChanceAndReadsIdData() {
        Case c = plugin.getCaseManager().byName("donate");
        // The list is weighted by chance: 100 entries, 60 of them diamonds.
        assertEquals(100, c.getStackList().size());
        assertEquals(60, c.getStackList().stream().filter(stack -> stack.getType() == Material.DIAMOND).count());
        // The last entry's damage 3 comes from the data part of its id.
        assertEquals(3, c.getStackList().get(99).getDurability());
        assertTrue(c.getStackList().get(99).toString().endsWith("голова Steve"));
        assertEquals(2, c.commandByStack(c.getStackList().get(99)).size());
    }

    @Test
    public void casesAreFoundByNameIgnoringCaseAndByBlock() {
        CaseManager cases = plugin.getCaseManager();
        assertSame(cases.byName("donate"), cases.byName("DONATE"));
        assertNull(cases.byName("nope"));
        // Matched by block: 0.5, 64.9, 0.2 floor to block 0 64 0, the case's block.
        assertSame(cases.byName("donate"), cases.caseByLocation(new Location(Bukkit.getWorld("world"), 0.5, 64.9, 0.2)));
        // 1 64 0 is the next block over.
        assertNull(cases.caseByLocation(new Location(Bukkit.getWorld("world"), 1, 64, 0)));
    }
}
