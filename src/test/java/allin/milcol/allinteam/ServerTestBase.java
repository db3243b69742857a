package allin.milcol.allinteam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the stand-in server, loads AllinTeam from plugin.yml as the console does, and plays
 * console lines.
 */
abstract class ServerTestBase {

    @TempDir
    File folder;
    Server server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Console console;

    /**
     * Starts with the default config.yml, in which each pair of strings given is replaced.
     */
    void start(String... configChanges) throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (int i = 0; i < configChanges.length; i += 2) {
                config = config.replace(configChanges[i], configChanges[i + 1]);
            }
            writeConfig(config);
        }
        PrintStream out = new PrintStream(output, true, StandardCharsets.UTF_8);
        server = new Server(folder, out);
        server.load();
        console = new Console(server, out);
    }

    void writeConfig(String config) throws Exception {
        Path path = folder.toPath().resolve("AllinTeam/config.yml");
        Files.createDirectories(path.getParent());
        Files.writeString(path, config);
    }

    /**
     * Runs the lines and gives what they printed.
     */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            console.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * Steve leads team Red with Alex and Bob, all three standing close together.
     */
    void makeTeamOfThree() {
        run("move Alex world 3 64 0", "move Bob world 0 64 3",
                "Steve /team create Red", "Steve /team invite Alex", "Steve /team invite Bob",
                "Alex /team accept Red", "Bob /team accept Red");
    }

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }
}
