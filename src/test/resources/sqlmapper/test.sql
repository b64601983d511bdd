/* ID: mapper.first */
select 1 from dual
/**
 * ID: mapper.second
 * a statement with a parameter
 */
select name from person where id = ?
