// Substituto (stand-in) da API do Paper: título, autor e páginas de um livro.
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {
    void setTitle(String title);

    void setAuthor(String author);

    void setPages(List<String> pages);
}
