/**
 * ID: book.cheaperThan
 * titles of the books under a price
 */
select title from Book where price < ? order by title
